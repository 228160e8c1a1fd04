package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Delivery addresses: user.logistics.*.
 * Table "address": id, userid, realname, mobile, city ("省/市/区"), city_id (the county's id),
 * address, isdefault ("1" the default, "0" not; the app sends "-1" for not), idnumber (for
 * orders from abroad). A user's first address becomes the default; at most one default.
 */
public class AddressApis {
    static void register(Map<String, Api> m) {
        m.put("user.logistics.logisticsList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : of(r, r.login())) list.add(item(a));
            return Db.obj("data", list);
        });
        m.put("user.logistics.addCustomerLogistic", r -> {
            JsonObject u = r.login();
            JsonObject a = r.db.insert("address", "userid", Db.s(u, "id"), "idnumber", "");
            fill(r, a);
            boolean first = r.db.where("address", "userid", Db.s(u, "id")).size() == 1;
            setDefault(r, a, first || "1".equals(r.str("isdefault")));
            r.msg("添加成功");
            return Db.obj("address_id", Db.s(a, "id"));
        });
        m.put("user.logistics.updateCustomerLogistic", r -> {
            JsonObject a = own(r);
            fill(r, a);
            setDefault(r, a, "1".equals(r.str("isdefault")));
            r.msg("修改成功");
            return "";
        });
        m.put("user.logistics.delCustomerLogistic", r -> {
            JsonObject a = own(r);
            r.db.delete("address", Db.s(a, "id"));
            List<JsonObject> rest = r.db.where("address", "userid", r.uid());
            if ("1".equals(Db.s(a, "isdefault")) && !rest.isEmpty()) Db.set(rest.get(0), "isdefault", "1");
            r.msg("删除成功");
            return "";
        });
        // The receiver's ID number for customs (OrderIdentityCardActivity).
        m.put("user.logistics.addIdnumber", r -> {
            JsonObject u = r.login();
            JsonObject a = r.db.need("address", r.need("address_id", "请选择收货地址"), "地址不存在");
            if (!Db.s(a, "userid").equals(Db.s(u, "id"))) throw new ApiError("地址不存在");
            String id = r.need("idnumber", "请输入身份证号").toUpperCase();
            if (!id.matches("\\d{17}[\\dX]")) throw new ApiError("身份证号格式不正确");
            if (!r.str("realname").isEmpty() && !r.str("realname").equals(Db.s(a, "realname")))
                throw new ApiError("身份证姓名须与收货人一致");
            Db.set(a, "idnumber", id);
            r.msg("保存成功");
            return "";
        });
    }

    /** The user's addresses, the default first. */
    static List<JsonObject> of(Req r, JsonObject u) {
        List<JsonObject> rows = new ArrayList<>(r.db.where("address", "userid", Db.s(u, "id")));
        rows.sort((x, y) -> Db.s(y, "isdefault").equals("1") ? 1 : Db.s(x, "isdefault").equals("1") ? -1 : 0);
        return rows;
    }

    /** An address as the app reads it (ReceiveAddressModel): address_id = id. */
    static JsonObject item(JsonObject a) {
        return Db.set(Db.pick(a, "realname", "mobile", "city", "city_id", "address", "isdefault", "idnumber"),
                "address_id", Db.s(a, "id"));
    }

    private static JsonObject own(Req r) throws ApiError {
        r.login();
        JsonObject a = r.db.need("address", r.need("logisticid", "缺少地址"), "地址不存在");
        if (!Db.s(a, "userid").equals(r.uid())) throw new ApiError("地址不存在");
        return a;
    }

    private static void fill(Req r, JsonObject a) throws ApiError {
        String name = r.need("realname", "请输入收货人姓名");
        String mobile = r.need("mobile", "请输入手机号");
        if (!mobile.matches("1\\d{10}")) throw new ApiError("请输入正确的手机号");
        String city = r.need("city", "请选择所在地区");
        String address = r.need("address", "请输入详细地址");
        Db.set(a, "realname", name, "mobile", mobile, "city", city, "city_id", r.str("city_id"), "address", address);
    }

    private static void setDefault(Req r, JsonObject a, boolean on) {
        if (on)
            for (JsonObject o : r.db.where("address", "userid", Db.s(a, "userid"))) Db.set(o, "isdefault", "0");
        Db.set(a, "isdefault", on ? "1" : "0");
    }
}
