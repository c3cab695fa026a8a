/*
 * Wraps one private SharedPreferences file named USER_INFO as typed getters and setters for login,
 * organisation theme, campaign, score and device values. Each setter opens its own editor and
 * calls apply. Each getter returns a fixed default when its key is absent: an empty string, 0 or
 * false, except the device token. A key must be read with the same type it was written with,
 * because SharedPreferences throws ClassCastException on a mismatch. Several methods are aliases
 * that read or write another method's key.
 */
package com.melvanex.answerlite.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {
    /**
     * The store every accessor reads and writes, set in the constructor. Android returns the same
     * SharedPreferences object for the same file name within a process, so writes through one
     * UserPrefs instance are seen at once by every other instance.
     */
    SharedPreferences prefs;
    public UserPrefs(Context ctx) {
        // MODE_PRIVATE limits the file to this app; the file is created on the first write if it
        // does not yet exist.
        prefs = ctx.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
    }

    public int getHisAccess() {
        // hisAccess is an int key, separate from the string key his_status; clearSession resets
        // his_status but leaves hisAccess as it is.
        return prefs.getInt("hisAccess",0);
    }

    public void setOrgButtonColor(String str) {
        // Each setter builds a fresh editor and calls apply. The in-memory map is updated before
        // apply returns, so a getter called next already sees the value, while the disk write runs
        // later and reports no failure.
        prefs.edit().putString("orgButtonColor",str).apply();
    }

    public int getIsOnlyFeedback() {
        return prefs.getInt("is_only_feedback",0);
    }

    public void setOrgButtonTextColor(String str) {
        prefs.edit().putString("orgButtonTextColor",str).apply();
    }

    public String getJsonObject() {
        return prefs.getString("jsonObject","");
    }

    public void setOrgLogo(String str) {
        prefs.edit().putString("orgLogo",str).apply();
    }

    public String getLattitude() {
        return prefs.getString("lattitude","");
    }

    public void setOrgTextBoxColor(String str) {
        prefs.edit().putString("orgTextBoxColor",str).apply();
    }

    public String getLocationId() {
        return prefs.getString("locationId","");
    }

    public void setOrgTextColor(String str) {
        prefs.edit().putString("orgTextColor",str).apply();
    }

    public String getJSONData() {
        return prefs.getString("JSONData","");
    }

    public void setOtp(String str) {
        prefs.edit().putString("otp",str).apply();
    }

    public String getLocationObject() {
        return prefs.getString("locationObject","");
    }

    public void setPassword(String str) {
        prefs.edit().putString("Password",str).apply();
    }

    public String getLongnitude() {
        return prefs.getString("longnitude","");
    }

    public void setPatientPlaceholder(String str) {
        prefs.edit().putString("patient_placeholder",str).apply();
    }

    public String getMobile() {
        return prefs.getString("mobile","");
    }

    public void setPhone(String str) {
        prefs.edit().putString("phone",str).apply();
    }

    /**
     * The key userId always holds a String; getUserId reads the same value.
     */
    public String getUserIdText() {
        return prefs.getString("userId","");
    }

    public void setPin(String str) {
        prefs.edit().putString("pin",str).apply();
    }

    public int getModuleId() {
        // getInt matches the putInt in setModuleId and clearSession; if a String were ever stored
        // under moduleId, this call would throw ClassCastException instead of returning 0.
        return prefs.getInt("moduleId",0);
    }

    public void setProfilePicThumb(String str) {
        prefs.edit().putString("profilePicThumb",str).apply();
    }

    public String getName() {
        return prefs.getString("name","");
    }

    public void setQueTheme(String str) {
        prefs.edit().putString("queTheme",str).apply();
    }

    public int getNegativeScore() {
        return prefs.getInt("negative_score",0);
    }

    public void setRespondentId(String str) {
        prefs.edit().putString("Respondent_id",str).apply();
    }

    public int getNewFeedbackEnable() {
        return prefs.getInt("new_feedback_enable",0);
    }

    public void setStartTheme(String str) {
        prefs.edit().putString("startTheme",str).apply();
    }

    public int getNoWeightageScore() {
        return prefs.getInt("no_weightage_score",0);
    }

    public void setTakenTime(String str) {
        prefs.edit().putString("takenTime",str).apply();
    }

    public String getOrgUserInfo() {
        return prefs.getString("orgUserInfo","");
    }

    public void setThankMessage(String str) {
        prefs.edit().putString("thank_Message",str).apply();
    }

    public String getOrgBgColor() {
        return prefs.getString("orgBgColor","");
    }

    public void setThanksTheme(String str) {
        prefs.edit().putString("thanksTheme",str).apply();
    }

    public String getOrgButtonColor() {
        return prefs.getString("orgButtonColor","");
    }

    public void setVehicalJSON(String str) {
        prefs.edit().putString("vehicalJSON",str).apply();
    }

    public int getOrgId() {
        return prefs.getInt("orgId",0);
    }

    public void setDeviceID(String str) {
        // Writes the key DeviceID, which is separate from the device_id key used by setDeviceId
        // and getDeviceId. Keys are case-sensitive, so getDeviceId never returns this value.
        prefs.edit().putString("DeviceID",str).apply();
    }

    public String getOrgLogo() {
        return prefs.getString("orgLogo","");
    }

    public String getOrgTextBoxColor() {
        return prefs.getString("orgTextBoxColor","");
    }

    public String getOtp() {
        return prefs.getString("otp","");
    }

    public int getParentId() {
        return prefs.getInt("parentId",0);
    }

    public String getPassword() {
        return prefs.getString("Password","");
    }

    public String getPatientPlaceholder() {
        return prefs.getString("patient_placeholder","");
    }

    public int getPatientSearchFlag() {
        return prefs.getInt("patient_search_flag",0);
    }

    public void clearSession() {
        // Resets only these four keys; userId, Password, Email and every other key keep their
        // values. Each reset is its own editor and apply, so these are four separate writes, not
        // one batch. Afterwards getModuleId returns 0 and getOrgUserInfo returns "", the same as
        // keys never set, so these keys cannot tell a cleared session from a fresh install.
        prefs.edit().putString("orgUserInfo","").apply();
        prefs.edit().putString("his_status","").apply();
        prefs.edit().putInt("moduleId",0).apply();
        prefs.edit().putString("dealerShipId","").apply();
    }

    public void setPreviousscore(int previousscore) {
        prefs.edit().putInt("previousscore",previousscore).apply();
    }

    public void setAuditUsers(String str) {
        prefs.edit().putString("auditUsers",str).apply();
    }

    public void setQ1Filter(boolean str) {
        // Boolean keys such as q1_filter and userInfoFlag read back as false until first set.
        prefs.edit().putBoolean("q1_filter",str).apply();
    }

    public String getPhone() {
        return prefs.getString("phone","");
    }

    public String getUserId() {
        return prefs.getString("userId","");
    }

    public void setBedList(String str) {
        prefs.edit().putString("bedList",str).apply();
    }

    public void setUserInfoFlag(boolean str) {
        prefs.edit().putBoolean("userInfoFlag",str).apply();
    }

    public void setPreviousTotalScore(int previousTotalScore) {
        prefs.edit().putInt("previousTotalScore",previousTotalScore).apply();
    }

    public String getPin() {
        return prefs.getString("pin","");
    }

    public String getVehicalJSON() {
        return prefs.getString("vehicalJSON","");
    }

    public void setBedPlaceholder(String str) {
        prefs.edit().putString("bed_placeholder",str).apply();
    }

    public void setAutoRedirectionEnable(int str) {
        prefs.edit().putInt("auto_redirection_enable",str).apply();
    }

    public int getPrivacyStatus() {
        return prefs.getInt("privacyStatus",0);
    }

    public String getAuditUsers() {
        return prefs.getString("auditUsers","");
    }

    /**
     * camp_id always holds an int, so the text must be a number.
     */
    public void setCampIdText(String str) {
        // Integer.parseInt accepts only an optional sign and decimal digits. Null, empty or text
        // such as "12a" throws NumberFormatException before anything is written. The text itself
        // is not kept: "007" is stored as 7, so getCampIdText then returns "7".
        prefs.edit().putInt("camp_id",Integer.parseInt(str)).apply();
    }

    public void setBedSearchFlag(int str) {
        prefs.edit().putInt("bed_search_flag",str).apply();
    }

    public String getProfilePicThumb() {
        return prefs.getString("profilePicThumb","");
    }

    public int getAutoRedirectionEnable() {
        return prefs.getInt("auto_redirection_enable",0);
    }

    public void setCampMessage(String str) {
        prefs.edit().putString("camp_Message",str).apply();
    }

    public void setCampScore(int str) {
        // The key is the literal string setCampScore, and getCampScore reads the same key.
        // Renaming it on only one side would make getCampScore return 0 for values already stored.
        prefs.edit().putInt("setCampScore",str).apply();
    }

    public String getQueTheme() {
        return prefs.getString("queTheme","");
    }

    public String getBedList() {
        return prefs.getString("bedList","");
    }

    public void setCampName(String str) {
        prefs.edit().putString("camp_name",str).apply();
    }

    public void setPageCount(int str) {
        prefs.edit().putInt("pageCount",str).apply();
    }

    public String getRespondentId() {
        return prefs.getString("Respondent_id","");
    }

    public String getBedPlaceholder() {
        return prefs.getString("bed_placeholder","");
    }

    public void setComapanyId(String str) {
        prefs.edit().putString("comapanyId",str).apply();
    }

    public void setCampId(int str) {
        // camp_id is also written by setCampIdText and setCampaignId, so all three overwrite one
        // another; getCampId returns 0 when none of them has run.
        prefs.edit().putInt("camp_id",str).apply();
    }

    public int getScoreEnable() {
        return prefs.getInt("score_enable",0);
    }

    public int getVideoFeedbackEnable() {
        return prefs.getInt("video_feedback_enable",0);
    }

    public void setVideoFeedbackEnable(int str) {
        prefs.edit().putInt("video_feedback_enable",str).apply();
    }

    public int getBedSearchFlag() {
        return prefs.getInt("bed_search_flag",0);
    }

    public void setDealerShipId(String str) {
        prefs.edit().putString("dealerShipId",str).apply();
    }

    public void setDashboardEnable(int str) {
        prefs.edit().putInt("dashboard_enable",str).apply();
    }

    public int getTakenId() {
        return prefs.getInt("takenId",0);
    }

    public int getCampScore() {
        return prefs.getInt("setCampScore",0);
    }

    public void setDealershipAttempt(String str) {
        prefs.edit().putString("dealership_attempt",str).apply();
    }

    public void setTakHandOverFrom(int str) {
        prefs.edit().putInt("takHandOverFrom",str).apply();
    }

    public String getTakenTime() {
        return prefs.getString("takenTime","");
    }

    public int getPageCount() {
        return prefs.getInt("pageCount",0);
    }

    public void setDeviceId(String str) {
        prefs.edit().putString("device_id",str).apply();
    }

    public void setHisAccess(int str) {
        prefs.edit().putInt("hisAccess",str).apply();
    }

    public String getThankMessage() {
        return prefs.getString("thank_Message","");
    }

    public int getCampId() {
        return prefs.getInt("camp_id",0);
    }

    public void setDeviceToken(String str) {
        prefs.edit().putString("DeviceToken",str).apply();
    }

    public void setIsOnlyFeedback(int str) {
        prefs.edit().putInt("is_only_feedback",str).apply();
    }

    public String getThanksTheme() {
        return prefs.getString("thanksTheme","");
    }

    public String getCampIdText() {
        // Formats the stored int, so an unset campaign id gives "0", not an empty string, and
        // reads the same as an id explicitly stored as 0.
        return String.valueOf(prefs.getInt("camp_id",0));
    }

    public void setEmail(String str) {
        prefs.edit().putString("Email",str).apply();
    }

    public void setModuleId(int str) {
        prefs.edit().putInt("moduleId",str).apply();
    }

    public boolean isUserInfoFlag() {
        return prefs.getBoolean("userInfoFlag",false);
    }

    public String getCampMessage() {
        return prefs.getString("camp_Message","");
    }

    public void setExportEmail(String str) {
        prefs.edit().putString("exportEmail",str).apply();
    }

    public void setNegativeScore(int str) {
        prefs.edit().putInt("negative_score",str).apply();
    }

    public int getUserInfoPosition() {
        return prefs.getInt("userInfoPosition",0);
    }

    public String getCampName() {
        return prefs.getString("camp_name","");
    }

    public void setHandOverTime(String str) {
        prefs.edit().putString("handOverTime",str).apply();
    }

    public void setNewFeedbackEnable(int str) {
        prefs.edit().putInt("new_feedback_enable",str).apply();
    }

    public int getPreviousscore() {
        return prefs.getInt("previousscore",0);
    }

    public String getComapanyId() {
        return prefs.getString("comapanyId","");
    }

    public void setIconColor(String str) {
        prefs.edit().putString("iconColor",str).apply();
    }

    public void setNoWeightageScore(int str) {
        prefs.edit().putInt("no_weightage_score",str).apply();
    }

    public int getPreviousTotalScore() {
        return prefs.getInt("previousTotalScore",0);
    }

    public int getDashboardEnable() {
        return prefs.getInt("dashboard_enable",0);
    }

    public void setJsonObject(String str) {
        prefs.edit().putString("jsonObject",str).apply();
    }

    public void setOrgId(int str) {
        prefs.edit().putInt("orgId",str).apply();
    }

    public String getDealerShipId() {
        return prefs.getString("dealerShipId","");
    }

    public void setLattitude(String str) {
        prefs.edit().putString("lattitude",str).apply();
    }

    public void setParentId(int str) {
        prefs.edit().putInt("parentId",str).apply();
    }

    public String getDealershipAttempt() {
        return prefs.getString("dealership_attempt","");
    }

    public void setLocationId(String str) {
        prefs.edit().putString("locationId",str).apply();
    }

    public void setPatientSearchFlag(int str) {
        prefs.edit().putInt("patient_search_flag",str).apply();
    }

    public String getDeviceId() {
        return prefs.getString("device_id","");
    }

    public void setJSONData(String str) {
        prefs.edit().putString("JSONData",str).apply();
    }

    public void setPrivacyStatus(int str) {
        prefs.edit().putInt("privacyStatus",str).apply();
    }

    public String getDeviceToken() {
        // The default here is the text can_not_device_token rather than "", so an emptiness check
        // never sees a missing token; a caller must compare against that text to detect one.
        return prefs.getString("DeviceToken","can_not_device_token");
    }

    public void setLocationObject(String str) {
        prefs.edit().putString("locationObject",str).apply();
    }

    public void setScore(int str) {
        prefs.edit().putInt("score",str).apply();
    }

    public String getEmail() {
        return prefs.getString("Email","");
    }

    public void setLongnitude(String str) {
        prefs.edit().putString("longnitude",str).apply();
    }

    public void setScoreEnable(int str) {
        prefs.edit().putInt("score_enable",str).apply();
    }

    public String getExportEmail() {
        return prefs.getString("exportEmail","");
    }

    public void setMobile(String str) {
        prefs.edit().putString("mobile",str).apply();
    }

    public void setTakenId(int str) {
        prefs.edit().putInt("takenId",str).apply();
    }

    public void setUserIdText(String str) {
        // setUserIdText and setUserId write the same key, so whichever runs last wins. For
        // example, setUserId("a") then setUserIdText("b") makes getUserId return "b".
        prefs.edit().putString("userId",str).apply();
    }

    public void setUserId(String str) {
        prefs.edit().putString("userId",str).apply();
    }

    public boolean isQ1Filter() {
        return prefs.getBoolean("q1_filter",false);
    }

    public String getHisStatus() {
        return prefs.getString("his_status","");
    }

    public void setName(String str) {
        prefs.edit().putString("name",str).apply();
    }

    public void setUserInfoPosition(int str) {
        prefs.edit().putInt("userInfoPosition",str).apply();
    }

    public int getTakHandOverFrom() {
        return prefs.getInt("takHandOverFrom",0);
    }

    public void setOrgBgColor(String str) {
        prefs.edit().putString("orgBgColor",str).apply();
    }

    public String getHandOverTime() {
        return prefs.getString("handOverTime","");
    }

    public void setOrgBgImage(String str) {
        prefs.edit().putString("orgBgImage",str).apply();
    }

    // Names the screens use for the org colours that login stores.
    public String getThemeColor() {
        // getThemeColor and getPrimaryColor both read orgBgColor, so they always return the same
        // string, which is empty until setOrgBgColor runs.
        return getOrgBgColor();
    }

    public String getPrimaryColor() {
        return getOrgBgColor();
    }

    public String getButtonColor() {
        // getButtonColor, getOrgAccentColor and getOrgSecondaryColor all read orgButtonColor, so
        // setting the button colour changes all three at once.
        return getOrgButtonColor();
    }

    public String getOrgAccentColor() {
        return getOrgButtonColor();
    }

    public String getOrgSecondaryColor() {
        return getOrgButtonColor();
    }

    public String getFieldColor() {
        // getFieldColor, getInputColor, getTextBackgroundColor and getAccentColor all read
        // orgTextBoxColor. getAccentColor therefore reads the text box colour, while
        // getOrgAccentColor reads the button colour, so the two differ whenever setOrgTextBoxColor
        // and setOrgButtonColor were given different values.
        return getOrgTextBoxColor();
    }

    public String getInputColor() {
        return getOrgTextBoxColor();
    }

    public String getTextBackgroundColor() {
        return getOrgTextBoxColor();
    }

    public String getAccentColor() {
        return getOrgTextBoxColor();
    }

    public String getOrgTextColor() {
        // orgTextColor has no alias and is read directly from its own key.
        return prefs.getString("orgTextColor","");
    }

    /** The organisation id stored at login; 7 is the dealer audit app. */
    public int getAppType() {
        // Returns getOrgId unchanged, so it is 0 until setOrgId runs and follows every later
        // setOrgId call.
        return getOrgId();
    }

    public int getCampaignId() {
        // getCampaignId and setCampaignId share camp_id with getCampId and setCampId. For example,
        // setCampaignId(12) makes getCampId return 12 and getCampIdText return "12".
        return getCampId();
    }

    public void setCampaignId(int str) {
        setCampId(str);
    }

    public void setMaxScore(int str) {
        prefs.edit().putInt("maxScore",str).apply();
    }

    public void saveQuitCampaignId(int str) {
        // quitCampaignId is a separate key from camp_id, so saving it leaves getCampId and
        // getCampaignId unchanged.
        prefs.edit().putInt("quitCampaignId",str).apply();
    }
}
