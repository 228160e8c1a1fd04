package standin;

import java.util.Map;

/** Shop management for shopkeepers: stobusiness.stomanager.*, stobusiness.stomanagerorder.*, stobusiness.stobusinessorder.*, stobusiness.physicalShop.* (own goods, categories, codes), Stobusiness.StoBusinessStaff.*, user.user.shop/updateshop, user.BusinessEvaluate.*. */
public class ShopApis {
    static void register(Map<String, Api> m) {
    }
}
