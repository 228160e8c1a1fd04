/*
 * Holds a response made of a code string, a msg string and a data payload, where DataBean carries
 * the user's profile, balances, counts and several lists as nested static beans. Each class only
 * stores values through getter and setter pairs, with no validation, parsing or derived fields, so
 * whatever code fills it decides what each string contains. Every numeric-looking value, such as
 * amounts and counts, is kept as a String, so callers must parse it themselves and must handle
 * null for anything never set. DataBean and each bean nested inside it implement Serializable,
 * while the outer UserModel does not.
 */
package com.obleto.jingxiang.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Nothing here ties code to data: getData returns null until setData is called, whatever value
 * code holds, so a reader has to check both on its own terms.
 */
public class UserModel {


    /**
     * code : 0
     * msg : success
     * data : {}
     */

    private String code;
    private String msg;
    /**
     * Holds the whole payload; because UserModel itself is not Serializable, only this DataBean
     * part can go through Java serialization on its own.
     */
    private DataBean data;

    /**
     * Returns the code as text, e.g. "0" in the sample, so testing it needs string equality such
     * as "0".equals(getCode()) rather than a numeric comparison, and that form also copes with a
     * null code.
     */
    public String getCode() {
        return code;
    }

    /**
     * Stores the given string as is; null is accepted and simply replaces any earlier value.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the stored DataBean reference itself, so changes made through it are visible to
     * every holder of this UserModel.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every nested type is declared static, so each can be created without an enclosing UserModel
     * or DataBean instance. Serializable works through the nested beans because each of them
     * implements it too, but the List fields serialize only if the list objects put into them are
     * themselves serializable.
     */
    public static class DataBean implements Serializable {

        /**
         * applylist and maplist share the element type ApplylistBean, so entries from either list
         * carry the same name, role and type strings and can be handled by the same code.
         */
        private List<ApplylistBean> applylist;
        private List<ApplylistBean> maplist;

        private String isthirdservice;
        private String productunit;
        private String isexam;
        private String rolePartnerName;
        /**
         * Sits next to the isthirdservice string, but nothing here keeps that flag and this list
         * consistent, so either can be set without the other.
         */
        private List<ThirdserviceBean> thirdservice;
        private List<UsericonlistBean> usericonlist;//	我的服务
        private BonusBean bonus;//	分红奖励
        private AgentBean agent;
        /**
         * The only DataBean field with an initial value: getTips returns the empty string rather
         * than null until setTips is called, though setTips(null) still stores null.
         */
        private String tips = "";

        /**
         * Declared above its field hasupgrade, which Java allows because a field is in scope
         * across the whole class body; the same layout repeats for several getter, setter and
         * field groups below.
         */
        public String getHasupgrade() {
            return hasupgrade;
        }

        public void setHasupgrade(String hasupgrade) {
            this.hasupgrade = hasupgrade;
        }

        /**
         * A text flag like the other is-style fields here; its meaning rests on the exact string
         * stored, since no boolean conversion happens in this class.
         */
        private String hasupgrade;

        public String getVip_rule_url() {
            return vip_rule_url;
        }

        public void setVip_rule_url(String vip_rule_url) {
            this.vip_rule_url = vip_rule_url;
        }

        /**
         * Holds a URL as plain text; no format check is made when it is set.
         */
        private String vip_rule_url;

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        /**
         * businessUrl and stobusinessUrl are separate strings with their own setters, so setting
         * one leaves the other untouched.
         */
        public String getBusinessUrl() {
            return businessUrl;
        }

        public String getStobusinessUrl() {
            return stobusinessUrl;
        }

        public void setStobusinessUrl(String stobusinessUrl) {
            this.stobusinessUrl = stobusinessUrl;
        }

        private String stobusinessUrl;

        public void setBusinessUrl(String businessUrl) {
            this.businessUrl = businessUrl;
        }

        private String businessUrl;

        /**
         * Returns the nested AmountInfoBean, or null when none was set, so reading any of its
         * amounts needs a null check on this result first.
         */
        public AmountInfoBean getAmountInfo() {
            return amountInfo;
        }

        public void setAmountInfo(AmountInfoBean amountInfo) {
            this.amountInfo = amountInfo;
        }

        private AmountInfoBean amountInfo;


        public String getStocode() {
            return stocode;
        }

        public void setStocode(String stocode) {
            this.stocode = stocode;
        }

        /**
         * Plain text value with no default; it stays null until setStocode is called.
         */
        private String stocode;

        /**
         * Profile data and the partner counts live in separate nested beans, and each reference
         * stays null until its own setter runs.
         */
        private UserinfoBean userinfo;
        private PartnerBean partner;

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserinfoBean userinfo) {
            this.userinfo = userinfo;
        }


        public PartnerBean getPartner() {
            return partner;
        }

        public void setPartner(PartnerBean partner) {
            this.partner = partner;
        }


        /**
         * Kept as a String like the other flags in DataBean, so two different strings that look
         * alike, such as "1" and " 1", compare as unequal.
         */
        private String ispartner;

        public String getIspartner() {
            return ispartner;
        }

        public void setIspartner(String ispartner) {
            this.ispartner = ispartner;
        }

        public String getPartnerUrl() {
            return partnerUrl;
        }

        public void setPartnerUrl(String partnerUrl) {
            this.partnerUrl = partnerUrl;
        }

        /**
         * Another URL held as plain text beside the ispartner flag; the two are set independently.
         */
        private String partnerUrl;

        /**
         * Three summary beans of amounts and counts; futList holds one FutListBean object, not a
         * java.util.List.
         */
        private StoBean sto;
        private BusBean bus;
        private FutListBean futList;

        public StoBean getSto() {
            return sto;
        }

        public void setSto(StoBean sto) {
            this.sto = sto;
        }

        public BusBean getBus() {
            return bus;
        }

        public void setBus(BusBean bus) {
            this.bus = bus;
        }

        public FutListBean getFutList() {
            return futList;
        }

        public void setFutList(FutListBean futList) {
            this.futList = futList;
        }

        /**
         * A text value with no conversion; any unit wording is stored exactly as given.
         */
        public String getProductunit() {
            return productunit;
        }

        public void setProductunit(String productunit) {
            this.productunit = productunit;
        }

        public String getIsexam() {
            return isexam;
        }

        public void setIsexam(String isexam) {
            this.isexam = isexam;
        }

        public String getRolePartnerName() {
            return rolePartnerName;
        }

        public void setRolePartnerName(String rolePartnerName) {
            this.rolePartnerName = rolePartnerName;
        }

        /**
         * Returns the stored list reference itself, not a copy, so a caller that edits the
         * returned list changes this bean's contents too; the same holds for the other list
         * getters in this class.
         */
        public List<ApplylistBean> getApplylist() {
            return applylist;
        }

        public void setApplylist(List<ApplylistBean> applylist) {
            this.applylist = applylist;
        }

        public String getIsthirdservice() {
            return isthirdservice;
        }

        public void setIsthirdservice(String isthirdservice) {
            this.isthirdservice = isthirdservice;
        }

        public List<ThirdserviceBean> getThirdservice() {
            return thirdservice;
        }

        public void setThirdservice(List<ThirdserviceBean> thirdservice) {
            this.thirdservice = thirdservice;
        }

        public AgentBean getAgent() {
            return agent;
        }

        public void setAgent(AgentBean agent) {
            this.agent = agent;
        }

        /**
         * Returns null, not an empty list, when setMaplist has never been called, so loops over
         * the result need a null check.
         */
        public List<ApplylistBean> getMaplist() {
            return maplist;
        }

        public void setMaplist(List<ApplylistBean> maplist) {
            this.maplist = maplist;
        }

        /**
         * The list order is whatever the setter received; nothing here sorts or filters the
         * entries.
         */
        public List<UsericonlistBean> getUsericonlist() {
            return usericonlist;
        }

        public void setUsericonlist(List<UsericonlistBean> usericonlist) {
            this.usericonlist = usericonlist;
        }

        /**
         * Returns the BonusBean whose total and per-condition entries are kept apart, see
         * BonusBean below.
         */
        public BonusBean getBonus() {
            return bonus;
        }

        public void setBonus(BonusBean bonus) {
            this.bonus = bonus;
        }

        /**
         * Three figures kept as text; the sample shows cash and profit with two decimals and bull
         * as a whole number, e.g. cash "14.00" and bull "0", so cash and profit suit a decimal
         * parser such as BigDecimal while bull reads as an integer.
         */
        public static class FutListBean implements Serializable {
            /**
             * cash : 14.00
             * profit : 0.00
             * bull : 0
             */

            private String cash;
            /**
             * No relation to cash is enforced; with the sample values cash "14.00" and profit
             * "0.00", each is stored and returned independently.
             */
            private String profit;
            private String bull;

            public String getCash() {
                return cash;
            }

            public void setCash(String cash) {
                this.cash = cash;
            }

            public String getProfit() {
                return profit;
            }

            public void setProfit(String profit) {
                this.profit = profit;
            }

            public String getBull() {
                return bull;
            }

            public void setBull(String bull) {
                this.bull = bull;
            }
        }

        /**
         * Two cash figures as strings; the sample lists only busCash, and futBusCash stays null
         * unless setFutBusCash is called.
         */
        public static class BusBean implements Serializable {
            /**
             * busCash : 0.00
             */

            private String busCash;
            private String futBusCash;

            public String getFutBusCash() {
                return futBusCash;
            }

            public void setFutBusCash(String futBusCash) {
                this.futBusCash = futBusCash;
            }

            public String getBusCash() {
                return busCash;
            }

            public void setBusCash(String busCash) {
                this.busCash = busCash;
            }
        }

        /**
         * The sample shows stoFlow with three decimals, e.g. "0.000", unlike the two-decimal
         * amounts elsewhere in this class, so formatting code should not assume a single precision
         * for every amount.
         */
        public static class StoBean implements Serializable {
            /**
             * stoFlow : 0.000
             * storeCount : 0
             */

            private String stoFlow;
            private String stoFlowCom;
            private String stoFlowShare;
            /**
             * storeCount and stoUserCount are counts kept as text, "0" in the sample for
             * storeCount; parse them with Integer.parseInt or similar, which throws on null or an
             * empty string.
             */
            private String storeCount;
            private String stoUserCount;

            public String getStoUserCount() {
                return stoUserCount;
            }

            public void setStoUserCount(String stoUserCount) {
                this.stoUserCount = stoUserCount;
            }

            public String getStoFlowCom() {
                return stoFlowCom;
            }

            public void setStoFlowCom(String stoFlowCom) {
                this.stoFlowCom = stoFlowCom;
            }

            public String getStoFlowShare() {
                return stoFlowShare;
            }

            public void setStoFlowShare(String stoFlowShare) {
                this.stoFlowShare = stoFlowShare;
            }

            public String getStoFlow() {
                return stoFlow;
            }

            public void setStoFlow(String stoFlow) {
                this.stoFlow = stoFlow;
            }

            public String getStoreCount() {
                return storeCount;
            }

            public void setStoreCount(String storeCount) {
                this.storeCount = storeCount;
            }
        }


        /**
         * Pairs a total_amount string with a list of BounsBean entries; in the sample the list has
         * three entries, one per condition value, each with its own people_num and pv_num. The
         * total is stored separately and is not computed from the entries here.
         */
        public static class BonusBean implements Serializable {
            /**
             * bouns : [{"people_num":"0","pv_num":"0","condition":"kktg"},{"people_num":"0","pv_num":"0","condition":"jgtz"},{"people_num":"0","pv_num":"0","condition":"yjly"}]
             * total_amount : 0.00
             */

            private String total_amount;
            /**
             * The field and its accessors use the spelling bouns, as the sample key does, whereas
             * the enclosing DataBean field is named bonus.
             */
            private List<BounsBean> bouns;

            public String getTotal_amount() {
                return total_amount;
            }

            public void setTotal_amount(String total_amount) {
                this.total_amount = total_amount;
            }

            public List<BounsBean> getBouns() {
                return bouns;
            }

            public void setBouns(List<BounsBean> bouns) {
                this.bouns = bouns;
            }

            /**
             * One entry per condition code; condition is a short text code as in the sample, and
             * people_num and pv_num are counts stored as strings, e.g. "0".
             */
            public static class BounsBean implements Serializable {
                /**
                 * people_num : 0
                 * pv_num : 0
                 * condition : kktg
                 */

                private String people_num;
                private String pv_num;
                private String condition;

                public String getCondition() {
                    return condition;
                }

                public void setCondition(String condition) {
                    this.condition = condition;
                }

                public String getPeople_num() {
                    return people_num;
                }

                public void setPeople_num(String people_num) {
                    this.people_num = people_num;
                }

                public String getPv_num() {
                    return pv_num;
                }

                public void setPv_num(String pv_num) {
                    this.pv_num = pv_num;
                }
            }
        }

        /**
         * One entry of usericonlist; each of its four strings is stored as given, and nothing here
         * checks that url matches urltype.
         */
        public static class UsericonlistBean implements Serializable {
            /**
             * name : 我的订单
             * urltype : 1
             */

            private String name;
            private String icon;
            private String url;
            /**
             * A text code, "1" in the sample, so comparisons against it are string comparisons.
             */
            private String urltype;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUrltype() {
                return urltype;
            }

            public void setUrltype(String urltype) {
                this.urltype = urltype;
            }
        }

        /**
         * Five amount strings; each stays null until its setter is called, and none is computed
         * from another.
         */
        public static class AmountInfoBean implements Serializable {


            private String commission;
            private String cashamount;
            private String bullamount;
            private String comamount;
            /**
             * Stored and returned without any conversion or rounding.
             */
            private String goldbullamount;

            public String getCommission() {
                return commission;
            }

            public void setCommission(String commission) {
                this.commission = commission;
            }

            public String getCashamount() {
                return cashamount;
            }

            public void setCashamount(String cashamount) {
                this.cashamount = cashamount;
            }

            public String getBullamount() {
                return bullamount;
            }

            public void setBullamount(String bullamount) {
                this.bullamount = bullamount;
            }

            public String getComamount() {
                return comamount;
            }

            public void setComamount(String comamount) {
                this.comamount = comamount;
            }

            public String getGoldbullamount() {
                return goldbullamount;
            }

            public void setGoldbullamount(String goldbullamount) {
                this.goldbullamount = goldbullamount;
            }
        }

        /**
         * Nine strings in three groups of three: for each of the suffixes Sheng, Shi and Qu there
         * is a count, a bull flow and a cash flow. The sample shows counts as whole numbers and
         * flows with three decimals, e.g. stoCountShi "0" and stoFlowCashShi "0.000".
         */
        public static class AgentBean implements Serializable {
            /**
             * stoCountSheng : 0
             * stoFlowBullSheng : 0.000
             * stoFlowCashSheng : 0.000
             * stoCountShi : 0
             * stoFlowBullShi : 0.000
             * stoFlowCashShi : 0.000
             * stoCountQu : 0
             * stoFlowBullQu : 0.000
             * stoFlowCashQu : 0.000
             */

            private String stoCountSheng;
            private String stoFlowBullSheng;
            private String stoFlowCashSheng;
            private String stoCountShi;
            private String stoFlowBullShi;
            private String stoFlowCashShi;
            private String stoCountQu;
            private String stoFlowBullQu;
            /**
             * The last of the nine; as with the others, no total across the three suffix groups is
             * kept in this class.
             */
            private String stoFlowCashQu;

            public String getStoCountSheng() {
                return stoCountSheng;
            }

            public void setStoCountSheng(String stoCountSheng) {
                this.stoCountSheng = stoCountSheng;
            }

            public String getStoFlowBullSheng() {
                return stoFlowBullSheng;
            }

            public void setStoFlowBullSheng(String stoFlowBullSheng) {
                this.stoFlowBullSheng = stoFlowBullSheng;
            }

            public String getStoFlowCashSheng() {
                return stoFlowCashSheng;
            }

            public void setStoFlowCashSheng(String stoFlowCashSheng) {
                this.stoFlowCashSheng = stoFlowCashSheng;
            }

            public String getStoCountShi() {
                return stoCountShi;
            }

            public void setStoCountShi(String stoCountShi) {
                this.stoCountShi = stoCountShi;
            }

            public String getStoFlowBullShi() {
                return stoFlowBullShi;
            }

            public void setStoFlowBullShi(String stoFlowBullShi) {
                this.stoFlowBullShi = stoFlowBullShi;
            }

            public String getStoFlowCashShi() {
                return stoFlowCashShi;
            }

            public void setStoFlowCashShi(String stoFlowCashShi) {
                this.stoFlowCashShi = stoFlowCashShi;
            }

            public String getStoCountQu() {
                return stoCountQu;
            }

            public void setStoCountQu(String stoCountQu) {
                this.stoCountQu = stoCountQu;
            }

            public String getStoFlowBullQu() {
                return stoFlowBullQu;
            }

            public void setStoFlowBullQu(String stoFlowBullQu) {
                this.stoFlowBullQu = stoFlowBullQu;
            }

            public String getStoFlowCashQu() {
                return stoFlowCashQu;
            }

            public void setStoFlowCashQu(String stoFlowCashQu) {
                this.stoFlowCashQu = stoFlowCashQu;
            }
        }


        /**
         * ischeckinstall is a text flag, "0" in the sample; name, url and type are stored as given
         * with no checks.
         */
        public static class ThirdserviceBean implements Serializable {
            /**
             * name : 青梅订单
             * ischeckinstall : 0
             */

            private String name;
            private String ischeckinstall;
            private String url;
            private String type;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIscheckinstall() {
                return ischeckinstall;
            }

            public void setIscheckinstall(String ischeckinstall) {
                this.ischeckinstall = ischeckinstall;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }

        /**
         * Element type shared by applylist and maplist; in the sample role is a text code and type
         * is a number held as text, e.g. "5".
         */
        public static class ApplylistBean implements Serializable {
            /**
             * name : 供应商
             * role : supperson
             * type : 5
             */

            private String name;
            private String role;
            private String type;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getRole() {
                return role;
            }

            public void setRole(String role) {
                this.role = role;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * total and direct are counts as strings, both "0" in the sample; no rule in this class
         * relates direct to total.
         */
        public static class PartnerBean implements Serializable {
            /**
             * total : 0
             * direct : 0
             */

            private String total;
            private String direct;

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public String getDirect() {
                return direct;
            }

            public void setDirect(String direct) {
                this.direct = direct;
            }
        }

        /**
         * Twenty-five String fields of profile, contact and account data; none has an initial
         * value, so every getter here returns null until its setter runs. Java serialization of
         * this bean writes every field, including idnumber, banknumber and mtoken, since none is
         * marked transient.
         */
        public static class UserinfoBean implements Serializable {

            private String nickname;
            private String realname;
            private String sex;
            private String headerpic;
            private String isnameauth;
            private String idnumber;
            private String borndate;
            private String area;
            private String area_code;
            private String logisticsDec;
            private String banknumber;
            private String mtoken;
            /**
             * mobile and completemobile are independent strings; no code here derives one from the
             * other.
             */
            private String mobile;
            private String completemobile;
            private String isloginpwd;
            /**
             * role is a separate field from role_text declared further down; each has its own
             * setter, so one can change without the other.
             */
            private String role;
            private String payDec;
            private String email;
            private String rechargeStr;
            private String customer_code;
            private String grade;
            private String is_distributor;
            private String zhi_grade;
            /**
             * Flags such as is_direct and is_distributor are strings, so their meaning rests on
             * the exact text stored rather than on a boolean.
             */
            private String is_direct;

            public String getRole_text() {
                return role_text;
            }

            public void setRole_text(String role_text) {
                this.role_text = role_text;
            }

            private String role_text;

            public String getIs_direct() {
                return is_direct;
            }

            public void setIs_direct(String is_direct) {
                this.is_direct = is_direct;
            }

            public String getZhi_grade() {
                return zhi_grade;
            }

            public void setZhi_grade(String zhi_grade) {
                this.zhi_grade = zhi_grade;
            }

            public String getIs_distributor() {
                return is_distributor;
            }

            public void setIs_distributor(String is_distributor) {
                this.is_distributor = is_distributor;
            }

            public String getGrade() {
                return grade;
            }

            public void setGrade(String grade) {
                this.grade = grade;
            }

            public String getCustomer_code() {
                return customer_code;
            }

            public void setCustomer_code(String customer_code) {
                this.customer_code = customer_code;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getHeaderpic() {
                return headerpic;
            }

            public void setHeaderpic(String headerpic) {
                this.headerpic = headerpic;
            }

            public String getIsnameauth() {
                return isnameauth;
            }

            public void setIsnameauth(String isnameauth) {
                this.isnameauth = isnameauth;
            }

            public String getIdnumber() {
                return idnumber;
            }

            public void setIdnumber(String idnumber) {
                this.idnumber = idnumber;
            }

            public String getBorndate() {
                return borndate;
            }

            public void setBorndate(String borndate) {
                this.borndate = borndate;
            }

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getArea_code() {
                return area_code;
            }

            public void setArea_code(String area_code) {
                this.area_code = area_code;
            }

            public String getLogisticsDec() {
                return logisticsDec;
            }

            public void setLogisticsDec(String logisticsDec) {
                this.logisticsDec = logisticsDec;
            }

            public String getBanknumber() {
                return banknumber;
            }

            public void setBanknumber(String banknumber) {
                this.banknumber = banknumber;
            }

            public String getMtoken() {
                return mtoken;
            }

            public void setMtoken(String mtoken) {
                this.mtoken = mtoken;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getCompletemobile() {
                return completemobile;
            }

            public void setCompletemobile(String completemobile) {
                this.completemobile = completemobile;
            }

            public String getIsloginpwd() {
                return isloginpwd;
            }

            public void setIsloginpwd(String isloginpwd) {
                this.isloginpwd = isloginpwd;
            }

            public String getRole() {
                return role;
            }

            public void setRole(String role) {
                this.role = role;
            }

            public String getPayDec() {
                return payDec;
            }

            public void setPayDec(String payDec) {
                this.payDec = payDec;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getRechargeStr() {
                return rechargeStr;
            }

            public void setRechargeStr(String rechargeStr) {
                this.rechargeStr = rechargeStr;
            }
        }
    }
}
