/*
 * Gson-mapped JSON root holding system info plus field and layout lists, with a factory for an
 * empty default.
 */
package jp.co.gartalin.fgj.webapi.convert.data.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommonRoot {
    /**
     * Gson leaves a field null when its key is absent, so the getters may return null.
     */
    @SerializedName("SysInfo")
    public SysInfo mSysInfo;
    @SerializedName("FieldInfo")
    public List<FieldInfo> mFieldInfos;
    @SerializedName("LayoutInfo")
    public List<LayoutInfo> mLayoutInfos;

    public SysInfo getSysInfo() {
        return mSysInfo;
    }

    public List<FieldInfo> getFieldInfos() {
        return mFieldInfos;
    }

    public List<LayoutInfo> getLayoutInfos() {
        return mLayoutInfos;
    }

    /**
     * Ignores this object's state and returns a new instance with empty lists and a default
     * SysInfo.
     */
    public CommonRoot getDefaultValueInstance() {
        CommonRoot ret = new CommonRoot();
        ret.mFieldInfos = new ArrayList<>();
        ret.mLayoutInfos = new ArrayList<>();
        ret.mSysInfo = new SysInfo().getDefaultValueInstance();
        return ret;
    }
}
