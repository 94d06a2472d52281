/*
 * Builds a gift interaction from one JSON object. It fills the inherited interaction fields and
 * its own fields, then converts the optional giftList and roleList arrays into lists of the two
 * nested holder classes. type is always set to 1 here. enable() reduces the enableGiveGift flag to
 * a boolean. TEST_DATA is a sample payload in the same shape the constructor reads.
 */
package com.jaltelio.QDReader.component.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftInteractionInfo extends BaseInteractionInfo{

    /**
     * Sample input for the constructor. It has six gifts priced 10 to 500 and seven roles, five of
     * which repeat roleId 2. The constructor keeps all seven roles, because it does no
     * de-duplication.
     */
    public static final String TEST_DATA = "{\n" +
            "    \"actionText\": \"actionText\",\n" +
            "    \"actionUrl\": \"actionUrl\",\n" +
            "    \"authorId\": 9,\n" +
            "    \"authorName\": \"string\",\n" +
            "    \"balance\": 200,\n" +
            "    \"bookId\": 100,\n" +
            "    \"bookName\": \"bookNname\",\n" +
            "    \"enableGiveGift\": 1,\n" +
            "    \"giftList\": [\n" +
            "        {\n" +
            "            \"giftId\": 0,\n" +
            "            \"giftImgUrl\": \"https://www.baidu.com/favicon.ico\",\n" +
            "            \"giftName\": \"gift_1\",\n" +
            "            \"giftPrice\": 10\n" +
            "        },\n" +
            "        {\n" +
            "            \"giftId\": 1,\n" +
            "            \"giftImgUrl\": \"https://www.baidu.com/favicon.ico\",\n" +
            "            \"giftName\": \"gift_2\",\n" +
            "            \"giftPrice\": 100\n" +
            "        },\n" +
            "        {\n" +
            "            \"giftId\": 2,\n" +
            "            \"giftImgUrl\": \"https://www.baidu.com/favicon.ico\",\n" +
            "            \"giftName\": \"gift_3\",\n" +
            "            \"giftPrice\": 200\n" +
            "        },\n" +
            "        {\n" +
            "            \"giftId\": 3,\n" +
            "            \"giftImgUrl\": \"https://www.baidu.com/favicon.ico\",\n" +
            "            \"giftName\": \"gift_4\",\n" +
            "            \"giftPrice\": 300\n" +
            "        },\n" +
            "        {\n" +
            "            \"giftId\": 4,\n" +
            "            \"giftImgUrl\": \"https://www.baidu.com/favicon.ico\",\n" +
            "            \"giftName\": \"gift_5\",\n" +
            "            \"giftPrice\": 400\n" +
            "        },\n" +
            "        {\n" +
            "            \"giftId\": 5,\n" +
            "            \"giftImgUrl\": \"https://www.baidu.com/favicon.ico\",\n" +
            "            \"giftName\": \"gift_6\",\n" +
            "            \"giftPrice\": 500\n" +
            "        }\n" +
            "    ],\n" +
            "    \"giftMaxCount\": 6,\n" +
            "    \"helpUrl\": \"helpUrl\",\n" +
            "    \"message\": \"message\",\n" +
            "    \"nickName\": \"nickName\",\n" +
            "    \"roleList\": [\n" +
            "        {\n" +
            "            \"roleId\": 1,\n" +
            "            \"roleName\": \"role_1\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"roleId\": 2,\n" +
            "            \"roleName\": \"role_2\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"roleId\": 2,\n" +
            "            \"roleName\": \"role_2\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"roleId\": 2,\n" +
            "            \"roleName\": \"role_2\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"roleId\": 2,\n" +
            "            \"roleName\": \"role_2\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"roleId\": 2,\n" +
            "            \"roleName\": \"role_2\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"roleId\": 3,\n" +
            "            \"roleName\": \"role_3\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"userId\": 0,\n" +
            "    \"userType\": 0\n" +
            "}";

    public int balance;
    public int enableGiveGift;
    public int giftMaxCount;
    public String nickName;
    public int userId;
    public int userType;
    /**
     * Both lists start empty and stay empty when their array is absent or has no elements, so
     * callers never see null.
     */
    public List<GiveGiftInfo> giftList = new ArrayList<>();
    public List<GiveRoleInfo> roleList = new ArrayList<>();

    public GiftInteractionInfo(JSONObject jsonObj){
        // type is an inherited field, and this subclass always sets it to 1.
        type = 1;
        // The opt* readers return defaults instead of throwing: "" for a missing string, 0 for a
        // missing int.
        actionText = jsonObj.optString("actionText");
        actionUrl = jsonObj.optString("actionUrl");
        authorId = jsonObj.optInt("authorId");
        authorName = jsonObj.optString("authorName");
        balance = jsonObj.optInt("balance");
        // bookId goes through a string, so numeric 100 becomes "100" and then 100L. A missing key
        // yields "", and Long.parseLong("") throws NumberFormatException, so the whole constructor
        // fails rather than defaulting to 0.
        bookId =  Long.parseLong(jsonObj.optString("bookId"));
        bookName = jsonObj.optString("bookName");
        enableGiveGift = jsonObj.optInt("enableGiveGift");
        giftMaxCount = jsonObj.optInt("giftMaxCount");
        helpUrl = jsonObj.optString("helpUrl");
        message = jsonObj.optString("message");
        nickName = jsonObj.optString("nickName");
        userId = jsonObj.optInt("userId");
        userType = jsonObj.optInt("userType");

        JSONArray giftArray = jsonObj.optJSONArray("giftList");
        // A missing or non-array giftList gives null here and is skipped.
        if(giftArray != null && giftArray.length()>0){
            for(int i=0;i<giftArray.length();i++){
                GiveGiftInfo giftInfo = new GiveGiftInfo();
                // Fields missing inside an element default to 0 or "". List order follows the
                // array order.
                giftInfo.giftId = giftArray.optJSONObject(i).optInt("giftId");
                giftInfo.giftImgUrl = giftArray.optJSONObject(i).optString("giftImgUrl");
                giftInfo.giftName = giftArray.optJSONObject(i).optString("giftName");
                giftInfo.giftPrice = giftArray.optJSONObject(i).optInt("giftPrice");
                giftList.add(giftInfo);
            }
        }

        JSONArray roleArray = jsonObj.optJSONArray("roleList");
        if(roleArray != null && roleArray.length()>0){
            for(int i=0;i<roleArray.length();i++){
                GiveRoleInfo roleInfo = new GiveRoleInfo();
                // roleId is read as a long, while giftId is read as an int.
                roleInfo.roleId = roleArray.optJSONObject(i).optLong("roleId");
                roleInfo.roleName = roleArray.optJSONObject(i).optString("roleName");
                roleList.add(roleInfo);
            }
        }
    }

    @Override
    public boolean enable() {
        // Only the exact value 1 enables giving. A missing flag reads as 0 and gives false.
        return enableGiveGift == 1;
    }

    /**
     * Plain holder filled field by field by the constructor.
     */
    public static class GiveGiftInfo{
        public int giftId;
        public String giftImgUrl;
        public String giftName;
        public int giftPrice;
    }

    /**
     * Plain holder for one roleList entry.
     */
    public static class GiveRoleInfo{
        public long roleId;
        public String roleName;
    }
}
