package com.elnoren.mobile.contacts;

import com.elnoren.mobile.common.JsonParcelable;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonHelper;
import com.google.gson.JsonObject;

/**
 * A person of the contacts: uid, puid, name, nickname and avatar, unit (schoolname), the pinyin of
 * the name (full and initials), phone and e-mail. manager is the role in a group (5 owner, 0
 * member); type tags how a list shows the person (11: found by a server search); rights is a
 * decimal bit set (8: the collection is not public). showDesc is the line a ranked list shows
 * under the name, userFlowerData the person's usage counts. Two persons are equal when their uids
 * are. In the contacts store, cata tells where the person comes from (1 the user's organization, 2
 * a contact the user added), canDel whether the list may remove them, showType how a row shows them.
 */
public class ContactPersonInfo extends JsonParcelable {
    private String uid;
    private String puid;
    private String name;
    private String nick;
    private String avatar;
    private int manager;
    private int type;
    private int topsign;
    private String schoolname;
    private String fullpinyin;
    private String simplepinyin;
    private String phone;
    private String email;
    private String rights;
    private String showDesc;
    private UserFlowerData userFlowerData;
    private int cata;
    private boolean canDel;
    private int showType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    /** The nickname when there is one, else the name. */
    public String getShowName() {
        return nick == null || nick.isEmpty() ? name : nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getFullpinyin() {
        return fullpinyin;
    }

    public String getSimplepinyin() {
        return simplepinyin;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRights() {
        return rights;
    }

    public String getShowDesc() {
        return showDesc;
    }

    public void setShowDesc(String showDesc) {
        this.showDesc = showDesc;
    }

    /** The person as a user: id, puid, name, avatar. */
    public UserInfo toUserInfo() {
        JsonObject user = new JsonObject();
        user.addProperty("id", uid);
        user.addProperty("puid", puid);
        user.addProperty("realName", name);
        user.addProperty("avatarUrl", avatar);
        return JsonHelper.getInstance().fromJson(user, UserInfo.class);
    }

    public UserFlowerData getUserFlowerData() {
        return userFlowerData;
    }

    public void setUserFlowerData(UserFlowerData userFlowerData) {
        this.userFlowerData = userFlowerData;
    }

    public int getManager() {
        return manager;
    }

    public void setManager(int manager) {
        this.manager = manager;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCata() {
        return cata;
    }

    public boolean isCanDel() {
        return canDel;
    }

    public void setCanDel(boolean canDel) {
        this.canDel = canDel;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /** 1 when the user follows the person specially. */
    public int getTopsign() {
        return topsign;
    }

    public void setTopsign(int topsign) {
        this.topsign = topsign;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContactPersonInfo && uid != null && uid.equals(((ContactPersonInfo) o).uid);
    }

    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }

    public static final Creator<ContactPersonInfo> CREATOR = new Creator<ContactPersonInfo>(ContactPersonInfo.class);
}
