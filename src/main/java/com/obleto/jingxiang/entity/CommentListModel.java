/*
 * Holds one product comment: text fields, two Double amounts, a float score and a list of image
 * entries. The mixed types matter when reading the model. The Double fields can be null, while
 * scores always has a value. Each accessor simply reads or writes its own field.
 */
package com.obleto.jingxiang.entity;

import java.util.List;

public class CommentListModel {

    private String addtime;
    /**
     * Held as text, not boolean, so callers compare the string value.
     */
    private String isanonymous;
    private String frommembername;
    private String name;
    private String skudetail;
    private String thumb;
    /**
     * This is a boxed Double, as is bullamount below, and it stays null until set. Assigning it to
     * a primitive double then throws NullPointerException.
     */
    private Double productprice;
    private Double bullamount;
    /**
     * A primitive that defaults to 0.0, so an unset score cannot be told apart from a real score
     * of 0.
     */
    private float scores;
    private String headpic;
    private String districtname;
    private String categoryname;
    private String reply;
    private String content;
    private String evaluate_id;
    /**
     * The list reference is stored and returned directly, so callers share it with this object; it
     * is null until set.
     */
    private List<String> img_arr;

    public List<String> getImg_arr() {
        return img_arr;
    }

    public void setImg_arr(List<String> img_arr) {
        this.img_arr = img_arr;
    }

    public String getEvaluate_id() {
        return evaluate_id;
    }

    public void setEvaluate_id(String evaluate_id) {
        this.evaluate_id = evaluate_id;
    }

    public String getFrommembername() {
        return frommembername;
    }

    public void setFrommembername(String frommembername) {
        this.frommembername = frommembername;
    }

    public float getScores() {
        return scores;
    }

    public void setScores(float scores) {
        this.scores = scores;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getIsanonymous() {
        return isanonymous;
    }

    public void setIsanonymous(String isanonymous) {
        this.isanonymous = isanonymous;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSkudetail() {
        return skudetail;
    }

    public void setSkudetail(String skudetail) {
        this.skudetail = skudetail;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public Double getProductprice() {
        return productprice;
    }

    public void setProductprice(Double productprice) {
        this.productprice = productprice;
    }

    public Double getBullamount() {
        return bullamount;
    }

    public void setBullamount(Double bullamount) {
        this.bullamount = bullamount;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getDistrictname() {
        return districtname;
    }

    public void setDistrictname(String districtname) {
        this.districtname = districtname;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
