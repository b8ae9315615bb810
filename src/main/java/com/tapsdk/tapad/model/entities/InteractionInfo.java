/*
 * Holds an ad's interaction settings, built either from a TapAdResp.n response object or restored
 * from a Parcel. The public constructor takes most fields from the ad. Results of a.b().a lookups
 * replace some of them, with -1 meaning the ad's value is kept. It also parses the ad's extra
 * string into extraObject and writes some lookup results into it. The extract methods resolve each
 * setting on every call: first from a lookup key, then from extraObject, then from a fixed default
 * when keys are missing or malformed. writeToParcel and the Parcel constructor must read and write
 * fields in the same order.
 */
package com.tapsdk.tapad.model.entities;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.tapsdk.tapad.internal.i.a;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractionInfo implements Parcelable {

    private static final String TAG = "InteractionInfo";

    /**
     * Required by Parcelable so a Parcel written by writeToParcel can be turned back into an
     * instance through the protected Parcel constructor.
     */
    public static final Creator<InteractionInfo> CREATOR = new Creator<InteractionInfo>() {
        @Override
        public InteractionInfo createFromParcel(Parcel in) {
            return new InteractionInfo(in);
        }

        @Override
        public InteractionInfo[] newArray(int size) {
            return new InteractionInfo[size];
        }
    };

    /**
     * Raw extra string from the ad, kept unedited for the Parcel and toString. The "" default is
     * overwritten by both constructors.
     */
    public String extra = "";
    /**
     * These final fields are set once per constructor, and nothing in this class changes them
     * afterwards.
     */
    public final int interactionType;
    public final String deepLinkUrl;
    public final String landingUrl;
    public final int floatingLayerStyle;
    public final int triggerStyle;
    public final int landingType;
    public final WxMiniProgramInfo wxMiniProgramInfo;
    /**
     * Parsed, editable form of extra that all extract methods read. It is null-checked on each
     * read because it stays null when the Parcel string does not parse.
     */
    public JSONObject extraObject;

    /**
     * Reads values in exactly the order writeToParcel writes them; a Parcel has no field names, so
     * any reordering shifts every later value.
     */
    protected InteractionInfo(Parcel in) {
        interactionType = in.readInt();
        deepLinkUrl = in.readString();
        landingUrl = in.readString();
        floatingLayerStyle = in.readInt();
        triggerStyle = in.readInt();
        landingType = in.readInt();
        wxMiniProgramInfo = in.readParcelable(WxMiniProgramInfo.class.getClassLoader());
        // The raw extra string crosses the parcel, followed by extraObject with the experiment
        // overrides that the ad-response constructor put into it (or the raw extra again when
        // extraObject is null, so it stays null if that string does not parse).
        extra = in.readString();
        try {
            // A JSONException is swallowed, leaving extraObject null; every extract method then
            // falls back to its lookup or its default.
            this.extraObject = new JSONObject(in.readString());
        } catch (JSONException e) {
        }
    }

    /**
     * Resolves every final field from the ad response or from lookup overrides, then builds
     * extraObject with the overrides merged in.
     */
    public InteractionInfo(TapAdResp.n ad) {
        // Experiment values (-1 when unset) override what the ad response carries
        int interactionInExperiment = a.b().a("interaction_type", Integer.class, -1);

        // Landing Type
        int landingTypeInExperiment = a.b().a("landing_type", Integer.class, -1);

        // The deep link always comes from the ad; no lookup key replaces it.
        deepLinkUrl = ad.B1();

        //HotZoneTriggerStyle
        int hotZoneTriggerStyle = a.b().a("trigger_style", Integer.class, -1);
        // If the trigger_style lookup returns -1, ad.v1() is used; a result of 2 sets triggerStyle
        // to 2 whatever the ad says.
        triggerStyle = (hotZoneTriggerStyle == -1) ? ad.v1() : hotZoneTriggerStyle;

        //FloatingLayerStyle
        int floatingLayerStyleExperiment = a.b().a("float_layer_style", Integer.class, -1);
        floatingLayerStyle = (floatingLayerStyleExperiment == -1) ? ad.k2() : floatingLayerStyleExperiment;

        extra = ad.d();
        // The same string is parsed again so extraObject can be edited below while extra keeps the
        // original text. On failure the catch leaves extraObject null, and experimentObject fills
        // it later.
        try {
            this.extraObject = new JSONObject(ad.d());
        } catch (Throwable e) {
            Log.i(TAG, e.getMessage());
        }

        //晃电样式角度
        try {
            // Collects the override values so they survive even when the ad's extra string could
            // not be parsed.
            JSONObject experimentObject = new JSONObject();
            int shakeAngleExp = a.b().a("shake_angle", Integer.class, -1);
            // Only positive results count, so a shake_angle lookup of 0 is treated like -1 here.
            if (shakeAngleExp > 0) {
                experimentObject.put("shake_angle", shakeAngleExp);
                // Only a key the ad already sent is replaced. If extraObject parsed but lacks
                // shake_angle, the value goes only into experimentObject, which is not used once
                // extraObject is non-null.
                if (this.extraObject != null && this.extraObject.has("shake_angle")) {
                    this.extraObject.remove("shake_angle");
                    this.extraObject.put("shake_angle", shakeAngleExp);
                }
            }
            //浮层样式是否开启应用内下载
            int canStartDownloadInFloatingLayerExp = a.b().a("floating_layer_style_start_download", Integer.class, -1);
            // Unlike shake_angle, any result other than -1 counts, so 0 is stored and later reads
            // as disabled.
            if (canStartDownloadInFloatingLayerExp != -1) {
                experimentObject.put("floating_layer_style_start_download", canStartDownloadInFloatingLayerExp);
                if (this.extraObject != null && this.extraObject.has("floating_layer_style_start_download")) {
                    this.extraObject.remove("floating_layer_style_start_download");
                    this.extraObject.put("floating_layer_style_start_download", canStartDownloadInFloatingLayerExp);
                }
            }
            // If parsing failed, the override-only object becomes extraObject. For example, a
            // non-JSON extra with a shake_angle lookup of 90 gives {"shake_angle":90}, so
            // extractShakeAngle returns 90.
            if (this.extraObject == null) {
                this.extraObject = experimentObject;
            }
        } catch (Throwable throwable) {
            Log.i(TAG, throwable.getMessage());
        }

        // Each branch assigns all four remaining final fields, which Java requires before the
        // constructor ends.
        if (interactionInExperiment == -1) {
            landingUrl = ad.b2();
            landingType = ad.z0();
            wxMiniProgramInfo = new WxMiniProgramInfo(ad.X1());
            interactionType = ad.F2();
        } else {
            // Value 4 ignores the ad's landing data. A landing_type lookup of 1 gives landingType
            // 1 and the first URL; any other result, including -1, gives landingType 2 and the
            // second URL.
            if (interactionInExperiment == 4) {
                interactionType = 4;
                landingType = landingTypeInExperiment == 1 ? 1 : 2;
                landingUrl = landingTypeInExperiment == 1 ? "https://adn.adserver.example/dev-engine-g3/bid/getWxLink" : "https://adn.adserver.example/dev-engine-g3/bid/wx302";
                // Built from fixed strings rather than from ad.X1(), so isValidWxOpenSdk depends
                // only on these constants in this branch.
                wxMiniProgramInfo = new WxMiniProgramInfo("YOUR_WX_MINI_PROGRAM_ID", "", "YOUR_WX_APP_ID", "com.example.launcher");
            } else if (interactionInExperiment == 3) {
                // Value 3 uses the same 1-or-else-2 landing mapping only when landing_type was
                // set. For example, a result of 5 gives landingType 2 and the second URL. When it
                // is -1, the ad's landing data is kept.
                if (landingTypeInExperiment != -1) {
                    landingType = landingTypeInExperiment == 1 ? 1 : 2;
                    landingUrl = landingTypeInExperiment == 1 ? "https://adn.adserver.example/dev-engine-g3/bid/getWxLink" : "https://adn.adserver.example/dev-engine-g3/bid/wx302";
                    wxMiniProgramInfo = new WxMiniProgramInfo(ad.X1());
                    interactionType = interactionInExperiment;
                } else {
                    landingUrl = ad.b2();
                    landingType = ad.z0();
                    wxMiniProgramInfo = new WxMiniProgramInfo(ad.X1());
                    interactionType = interactionInExperiment;
                }
            } else {
                // Any other override value, such as 2, replaces only interactionType and keeps the
                // ad's landing URL, landing type and mini-program data.
                landingUrl = ad.b2();
                landingType = ad.z0();
                wxMiniProgramInfo = new WxMiniProgramInfo(ad.X1());
                interactionType = interactionInExperiment;
            }

        }
    }

    /**
     * 提取视频热区开关
     */
    public boolean extractHotZoneInVideo() {
        // This switch has no lookup override. optInt returns 0 for a non-numeric value, so only an
        // exact 1 enables it.
        boolean value = false;
        try {
            if (extraObject != null && extraObject.has("interstitial_video_hot_zone")) {
                value = extraObject.optInt("interstitial_video_hot_zone", 0) == 1;
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 提取关闭按钮点击立即触发交互的开关
     */
    public boolean extractCloseTransferEnable() {
        // The lookup runs twice, once to test and once to return. Any result other than -1 decides
        // outright, so 0 returns false without consulting extraObject.
        if (a.b().a("exp_btn_close_transfer_activate", Integer.class, -1) != -1) {
            return a.b().a("exp_btn_close_transfer_activate", Integer.class, -1) == 1;
        } else {
            boolean value = false;
            try {
                if (this.extraObject != null && this.extraObject.has("btn_close_transfer_activate")) {
                    // getInt throws for a non-numeric value, and the catch keeps false.
                    value = extraObject.getInt("btn_close_transfer_activate") == 1;
                }
            } catch (Throwable throwable) {

            }
            return value;
        }
    }

    /**
     * 提取晃电样式的角度
     */
    public float extractShakeAngle() {
        // The default is 120 when the key is absent. The constructor may already have written a
        // positive shake_angle lookup result into extraObject, so that result is returned here.
        float value = 120.0F;
        try {
            if (this.extraObject != null && this.extraObject.has("shake_angle")) {
                value = extraObject.getInt("shake_angle");
            }
        } catch (Throwable throwable) {

        }
        return value;
    }

    /**
     * 提取晃一晃是否为v2版本
     */
    public boolean extractShakeV2Enable() {
        // Follows the same order as extractCloseTransferEnable: the shake_v2_enable lookup wins
        // unless it is -1, otherwise extraObject's shake_v2_enable must equal 1.
        if (a.b().a("shake_v2_enable", Integer.class, -1) != -1) {
            return a.b().a("shake_v2_enable", Integer.class, -1) == 1;
        } else {
            boolean value = false;
            try {
                if (this.extraObject != null && this.extraObject.has("shake_v2_enable")) {
                    value = extraObject.getInt("shake_v2_enable") == 1;
                }
            } catch (Throwable throwable) {

            }
            return value;
        }
    }

    /**
     * 是否开启了自动交互实验
     */
    public boolean extractWaitInteractionEnable() {
        // The lookup key is exp_wait_interaction_enable, but the extraObject key is
        // wait_interaction_enable, without the prefix.
        if (a.b().a("exp_wait_interaction_enable", Integer.class, -1) != -1) {
            return a.b().a("exp_wait_interaction_enable", Integer.class, -1) == 1;
        } else {
            boolean value = false;
            try {
                if (this.extraObject != null && this.extraObject.has("wait_interaction_enable")) {
                    value = extraObject.getInt("wait_interaction_enable") == 1;
                }
            } catch (Throwable throwable) {

            }
            return value;
        }
    }

    /**
     * 自动交互实验的等待时间
     */
    public int extractWaitInteractionTime() {
        // Unlike the switches, the lookup result is returned as the wait time itself, so any value
        // other than -1, including 0, replaces the ad's value.
        if (a.b().a("exp_auto_interaction_wait_time", Integer.class, -1) != -1) {
            return a.b().a("exp_auto_interaction_wait_time", Integer.class, -1);
        } else {
            int defaultValue = 0;
            try {
                // Reads auto_interaction_info.wait_time from the nested object. If
                // auto_interaction_info is not an object, getJSONObject throws and 0 is returned.
                if (this.extraObject != null &&
                        this.extraObject.has("auto_interaction_info") &&
                        this.extraObject.getJSONObject("auto_interaction_info").has("wait_time")) {
                    defaultValue = this.extraObject.getJSONObject("auto_interaction_info").getInt("wait_time");
                }
            } catch (Throwable throwable) {
            }
            return defaultValue;
        }
    }

    /**
     * 自动交互实验倒计时展示内容
     */
    public String extractWaitInteractionContent() {
        // The display strings in auto_interaction_info have no lookup override and fall back to ""
        // when the key or the nested object is missing.
        String defaultValue = "";
        try {
            if (this.extraObject != null &&
                    this.extraObject.has("auto_interaction_info") && this.extraObject.getJSONObject("auto_interaction_info").has("content")) {
                defaultValue = this.extraObject.getJSONObject("auto_interaction_info").getString("content");
            }
        } catch (Throwable throwable) {
        }
        return defaultValue;
    }

    /**
     * 提取自动交互实验的icon_url
     */
    public String extractWaitInteractionIconUrl() {
        // Same pattern as extractWaitInteractionContent, reading the icon_image key of
        // auto_interaction_info.
        String defaultValue = "";
        try {
            if (this.extraObject != null &&
                    this.extraObject.has("auto_interaction_info") &&
                    this.extraObject.getJSONObject("auto_interaction_info").has("icon_image")) {
                defaultValue = this.extraObject.getJSONObject("auto_interaction_info").getString("icon_image");
            }
        } catch (Throwable throwable) {
        }
        return defaultValue;
    }

    /**
     * 自动交互实验的描述文案
     */
    public String extractWaitInteractionDescription() {
        // Same pattern again, for the description key.
        String defaultValue = "";
        try {
            if (this.extraObject != null
                    && this.extraObject.has("auto_interaction_info")
                    && this.extraObject.getJSONObject("auto_interaction_info").has("description")) {
                defaultValue = this.extraObject.getJSONObject("auto_interaction_info").getString("description");
            }
        } catch (Throwable throwable) {
        }
        return defaultValue;
    }


    /**
     * 提取浮层样式是否开启应用内下载
     */
    public boolean canStartDownloadInFloatingLayer() {
        // Only the value the constructor left in extraObject counts; there is no lookup check at
        // call time.
        int defaultValue = 0;
        try {
            // getInt throws when the key is absent, and the catch turns that into false, the same
            // result as an explicit 0.
            if (this.extraObject != null && this.extraObject.getInt("floating_layer_style_start_download") == 1) {
                defaultValue = 1;
            }
        } catch (Throwable throwable) {
        }
        return (defaultValue == 1);
    }

    /**
     * 提取晃电X轴角度卡控
     */
    public int extractXShakeDegree() {
        // The lookup result wins unless it is -1. Otherwise shake_params.x_degree is read, with
        // 120 used when the key is missing or unreadable.
        if (a.b().a("exp_shake_x_degree", Integer.class, -1) != -1) {
            return a.b().a("exp_shake_x_degree", Integer.class, -1);
        } else {
            int degree = 120;
            try {
                degree = this.extraObject != null && this.extraObject.has("shake_params") && this.extraObject.getJSONObject("shake_params").has("x_degree")
                        ? this.extraObject.getJSONObject("shake_params").getInt("x_degree")
                        : 120;
            } catch (Throwable throwable) {
            }
            return degree;
        }
    }

    /**
     * 提取晃电X轴角距离开关卡控
     */
    public boolean extractXShakeDegreeEnable() {
        // A lookup result of 1 enables the check and 0 disables it. At -1,
        // shake_params.x_degree_enable must equal 1.
        if (a.b().a("exp_shake_x_degree_enable", Integer.class, -1) != -1) {
            return a.b().a("exp_shake_x_degree_enable", Integer.class, -1) == 1;
        } else {
            int enable = 0;
            try {
                enable = this.extraObject != null && this
                        .extraObject.has("shake_params") && this.extraObject.getJSONObject("shake_params").has("x_degree_enable") ?
                        this.extraObject.getJSONObject("shake_params").getInt("x_degree_enable") : 0;
            } catch (Throwable throwable) {
            }
            return enable == 1;
        }
    }

    /**
     * 提取晃电X轴的速度卡控
     */
    public float extractXShakeSpeed() {
        // The int speed is widened to float on return. The default of 30 applies when shake_params
        // or x_speed is missing.
        if (a.b().a("exp_shake_x_speed", Integer.class, -1) != -1) {
            return a.b().a("exp_shake_x_speed", Integer.class, -1);
        } else {
            int speed = 30;
            try {
                speed = this.extraObject != null && this
                        .extraObject.has("shake_params") && this.extraObject.getJSONObject("shake_params").has("x_speed") ?
                        this.extraObject.getJSONObject("shake_params").getInt("x_speed") : 30;
            } catch (Throwable throwable) {
            }
            return speed;
        }
    }

    /**
     * 提取晃电X轴的速度开关
     */
    public boolean extractXShakeSpeedEnable() {
        // Same resolution as the other axis switches, using the key shake_params.x_speed_enable.
        if (a.b().a("exp_shake_x_speed_enable", Integer.class, -1) != -1) {
            return a.b().a("exp_shake_x_speed_enable", Integer.class, -1) == 1;
        } else {
            int enable = 0;
            try {
                enable = this.extraObject != null && this.extraObject.has("shake_params") && this.extraObject.getJSONObject("shake_params").has("x_speed_enable") ?
                        this.extraObject.getJSONObject("shake_params").getInt("x_speed_enable") : 0;
            } catch (Throwable throwable) {
            }
            return enable == 1;
        }
    }

    /**
     * 提取晃电Y轴角度卡控
     */
    public int extractYShakeDegree() {
        // The Y axis mirrors the X axis exactly: the exp_shake_y_degree lookup first, then
        // shake_params.y_degree, with a default of 120.
        if (a.b().a("exp_shake_y_degree", Integer.class, -1) != -1) {
            return a.b().a("exp_shake_y_degree", Integer.class, -1);
        } else {
            int degree = 120;
            try {
                degree = this.extraObject != null && this
                        .extraObject.has("shake_params") && this.extraObject.getJSONObject("shake_params").has("y_degree") ?
                        this.extraObject.getJSONObject("shake_params").getInt("y_degree") : 120;
            } catch (Throwable throwable) {
            }
            return degree;
        }
    }

    /**
     * 提取晃电Y轴角距离开关卡控
     */
    public boolean extractYShakeDegreeEnable() {
        // Resolves shake_params.y_degree_enable the same way as its X counterpart.
        if (a.b().a("exp_shake_y_degree_enable", Integer.class, -1) != -1) {
            return a.b().a("exp_shake_y_degree_enable", Integer.class, -1) == 1;
        } else {
            int enable = 0;
            try {
                enable = this.extraObject != null && this
                        .extraObject.has("shake_params") && this.extraObject.getJSONObject("shake_params").has("y_degree_enable") ?
                        this.extraObject.getJSONObject("shake_params").getInt("y_degree_enable") : 0;
            } catch (Throwable throwable) {
            }
            return enable == 1;
        }
    }

    /**
     * 提取晃电y轴的速度卡控
     */
    public float extractYShakeSpeed() {
        // The Y speed has the same default of 30 and the same int-to-float widening as the X
        // speed.
        if (a.b().a("exp_shake_y_speed", Integer.class, -1) != -1) {
            return a.b().a("exp_shake_y_speed", Integer.class, -1);
        } else {
            int speed = 30;
            try {
                speed = this.extraObject != null && this
                        .extraObject.has("shake_params") && this.extraObject.getJSONObject("shake_params").has("y_speed") ?
                        this.extraObject.getJSONObject("shake_params").getInt("y_speed") : 30;
            } catch (Throwable throwable) {
            }
            return speed;
        }
    }

    /**
     * 提取晃电Y轴的速度开关
     */
    public boolean extractYShakeSpeedEnable() {
        // Resolves shake_params.y_speed_enable the same way as its X counterpart.
        if (a.b().a("exp_shake_y_speed_enable", Integer.class, -1) != -1) {
            return a.b().a("exp_shake_y_speed_enable", Integer.class, -1) == 1;
        } else {
            int enable = 0;
            try {
                enable = this.extraObject != null && this.extraObject.has("shake_params") && this.extraObject.getJSONObject("shake_params").has("y_speed_enable") ?
                        this.extraObject.getJSONObject("shake_params").getInt("y_speed_enable") : 0;
            } catch (Throwable throwable) {
            }
            return enable == 1;
        }
    }

    /**
     * 提取晃电Z轴角度卡控
     */
    public int extractZShakeDegree() {
        // The Z axis mirrors the X and Y axes, with a default of 120 for shake_params.z_degree.
        if (a.b().a("exp_shake_z_degree", Integer.class, -1) != -1) {
            return a.b().a("exp_shake_z_degree", Integer.class, -1);
        } else {
            int degree = 120;
            try {
                degree = this.extraObject != null && this
                        .extraObject.has("shake_params") && this.extraObject.getJSONObject("shake_params").has("z_degree") ?
                        this.extraObject.getJSONObject("shake_params").getInt("z_degree") : 120;
            } catch (Throwable throwable) {
            }
            return degree;
        }
    }

    /**
     * 提取晃电Z轴角距离开关卡控
     */
    public boolean extractZShakeDegreeEnable() {
        // Resolves shake_params.z_degree_enable the same way as its X counterpart.
        if (a.b().a("exp_shake_z_degree_enable", Integer.class, -1) != -1) {
            return a.b().a("exp_shake_z_degree_enable", Integer.class, -1) == 1;
        } else {
            int enable = 0;
            try {
                enable = this.extraObject != null && this
                        .extraObject.has("shake_params") && this.extraObject.getJSONObject("shake_params").has("z_degree_enable") ?
                        this.extraObject.getJSONObject("shake_params").getInt("z_degree_enable") : 0;
            } catch (Throwable throwable) {
            }
            return enable == 1;
        }
    }

    /**
     * 提取晃电Z轴的速度卡控
     */
    public float extractZShakeSpeed() {
        // The Z speed default is 30, and the result is widened from int to float.
        if (a.b().a("exp_shake_z_speed", Integer.class, -1) != -1) {
            return a.b().a("exp_shake_z_speed", Integer.class, -1);
        } else {
            int speed = 30;
            try {
                speed = this.extraObject != null && this
                        .extraObject.has("shake_params") && this.extraObject.getJSONObject("shake_params").has("z_speed") ?
                        this.extraObject.getJSONObject("shake_params").getInt("z_speed") : 30;
            } catch (Throwable throwable) {
            }
            return speed;
        }
    }

    /**
     * 提取晃电Z轴的速度开关
     */
    public boolean extractZShakeSpeedEnable() {
        // Resolves shake_params.z_speed_enable the same way as its X counterpart.
        if (a.b().a("exp_shake_z_speed_enable", Integer.class, -1) != -1) {
            return a.b().a("exp_shake_z_speed_enable", Integer.class, -1) == 1;
        } else {
            int enable = 0;
            try {
                enable = this.extraObject != null && this
                        .extraObject.has("shake_params") && this.extraObject.getJSONObject("shake_params").has("z_speed_enable") ?
                        this.extraObject.getJSONObject("shake_params").getInt("z_speed_enable") : 0;
            } catch (Throwable throwable) {
            }
            return enable == 1;
        }
    }

    public boolean isValidWxOpenSdk() {
        // Returns true only when both the c and a fields of wxMiniProgramInfo are non-null and
        // non-empty, as TextUtils.isEmpty checks.
        return !TextUtils.isEmpty(wxMiniProgramInfo.c) && !TextUtils.isEmpty(wxMiniProgramInfo.a);
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the read order in the Parcel constructor; change both
        // together.
        dest.writeInt(interactionType);
        dest.writeString(deepLinkUrl);
        dest.writeString(landingUrl);
        dest.writeInt(floatingLayerStyle);
        dest.writeInt(triggerStyle);
        dest.writeInt(landingType);
        dest.writeParcelable(wxMiniProgramInfo, flags);
        dest.writeString(extra);
        // extraObject is sent as text so that the merged overrides reach the receiving side. When
        // it is null, the raw extra is sent again.
        dest.writeString(extraObject != null ? extraObject.toString() : extra);
    }

    @Override
    public String toString() {
        // Prints landingUrl under the label h5Url and leaves out the styles, landingType,
        // wxMiniProgramInfo and extraObject.
        return "InteractionInfo{" +
                "interactionType=" + interactionType +
                ", deepLinkUrl='" + deepLinkUrl + '\'' +
                ", h5Url='" + landingUrl + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }

}
