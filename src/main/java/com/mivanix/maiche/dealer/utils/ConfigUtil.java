/*
 * Keeps a local table of named configuration values pulled from the server, and reads them back
 * either directly or as SQL queries run through the same DAO. updateConfig sends the newest stored
 * UTIME as lastGetTime. Its callback upserts every returned name/value pair inside one
 * transaction, and each row is stamped with the response's getTime. The getConfig overloads read
 * one row by PNAME, fall back to a default, and can start updateConfig when the row is missing.
 * The getConfigBySQL variants then run that value as a query. All methods share the one static
 * dao.
 */
package com.mivanix.maiche.dealer.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mivanix.maiche.dealer.activity.MaicheDealerApplication;
import com.mivanix.maiche.dealer.bean.ConfigBean;
import com.mivanix.maiche.dealer.dao.ConfigDao;
import com.mivanix.maiche.dealer.http.RESTCallBack;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * @ClassName ConfigUtil
 * @Description 系统配置信息类，用于从系统动态参数表中提取动态参数值
 */

public class ConfigUtil {
    private static ConfigDao dao = new ConfigDao(MaicheDealerApplication.mApp);
    public static void updateConfig(Context context){
        try{
            RESTCallBack<JSONObject> updateConfigCallBack = new RESTCallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject json) {
                    try{
                        // Responses without getTime are ignored. getTime becomes the UTIME of
                        // every row written, and the next updateConfig sends it back through
                        // MAX(UTIME).
                        if (null!=json&&json.has("getTime")) {
                            String fetchTime=json.getString("getTime");
                            if(json.has("config")){
                                JSONObject jsonObj=json.getJSONObject("config");
                                Iterator<String> pNames=jsonObj.keys();
                                // setTransactionSuccessful and the LAST_UPDATECONFIG stamp are
                                // reached only when every key was written without throwing.
                                dao.beginTransaction();
                                try {
                                    while (pNames.hasNext()) {
                                        String pname=pNames.next();
                                        String pvalue=jsonObj.getString(pname);
                                        ConfigBean bean=new ConfigBean();
                                        bean.setpName(pname);
                                        bean.setpValue(pvalue);
                                        bean.setuTime(fetchTime);
                                        // Matching on PNAME overwrites a stored name instead of
                                        // adding a second row. Values are read as strings, so
                                        // config {"a":1} stores pValue "1".
                                        dao.insertOrModify(bean, "PNAME=?", new String[]{pname});
                                    }
                                    dao.setTransactionSuccessful();
                                    PreferenceTool.put(Constants.LAST_UPDATECONFIG, System.currentTimeMillis());
                                    PreferenceTool.commit();
                                } catch (Exception e) {
                                    Logger.e("UpdateConfigCallBack", e.toString());
                                }finally{
                                    // Runs whether or not an insert threw, so the transaction
                                    // opened above is always closed.
                                    dao.endTransaction();
                                }
                            }
                        }
                    }catch(Exception e){
                        Logger.e("UpdateConfigCallBack", e.toString());
                    }
                }

                // Transport failures leave LAST_UPDATECONFIG unchanged, while a server result
                // error below still stamps the current time.
                @Override
                public void onFailure(HttpException error, String msg) {
                }

                @Override
                public void onResultError(int errCode, String errMsg) {
                    PreferenceTool.put(Constants.LAST_UPDATECONFIG, System.currentTimeMillis());
                    PreferenceTool.commit();
                }
            };
            RESTHttp<JSONObject> restHttp=new RESTHttp<JSONObject>(context,updateConfigCallBack,JSONObject.class);
            // With an empty table this is empty, and the fixed fallback string below is sent
            // instead.
            String updateTime=dao.getSingleItem("SELECT MAX(UTIME) FROM "+dao.getTableName(), null);
            if(TextUtils.isEmpty(updateTime)){
                updateTime="19000101000000000";
            }
            LinkedHashMap<String, String> restDatas = new LinkedHashMap<String, String>();
            restDatas.put("lastGetTime ", updateTime);
            restDatas.put("clientVer", Tool.getVersionCode());
            restHttp.doSend(URLs.GET_BASE_CONFIG_URL, restDatas,HttpRequest.HttpMethod.GET,false);
        }catch(Exception e){
            Logger.e("updateConfig",e.toString());
        }
    }

    /**
     * Returns the stored pValue for pName, or defaultValue when no row exists or the lookup
     * throws. With ifEmptyUpdate set, a missing row starts updateConfig, but this call still
     * returns defaultValue because the row is not read again.
     */
    public static String getConfig(Context context,String pName,String defaultValue,boolean ifEmptyUpdate){
        String configValue=defaultValue;
        try{
            ConfigBean configBean=dao.get("SELECT * FROM "+dao.getTableName()+" WHERE PNAME=?", new String[]{pName});
            if(null==configBean){
                if(ifEmptyUpdate){
                    updateConfig(context);
                }
            }else{
                configValue=configBean.getpValue();
            }
        }catch(Exception e){
            Logger.e("getConfig", e.toString());
        }
        return configValue;
    }

    public static String getConfig(Context context,String pName,int defaultValueRes,boolean ifEmptyUpdate){
        return getConfig(context,pName,ResourceTool.getString(defaultValueRes),ifEmptyUpdate);
    }

    /**
     * defaultValueRes is resolved through ResourceTool. This overload and the ones below never
     * request an update.
     */
    public static String getConfig(Context context,String pName,int defaultValueRes){
        return getConfig(context,pName,ResourceTool.getString(defaultValueRes),false);
    }

    public static String getConfig(Context context,String pName,String defaultValue){
        return getConfig(context,pName,defaultValue,false);
    }

    public static String getConfig(Context context,String pName){
        return getConfig(context,pName,"",false);
    }

    /**
     * The stored value, or defaultSQL when pName is not stored, is run as SQL with whereArgs
     * through getSingleItem. A blank statement or any exception gives "". For example, an absent
     * pName with defaultSQL "SELECT COUNT(*) FROM T" runs that default.
     */
    public static String getConfigBySQL(Context context,String pName,String defaultSQL,boolean ifEmptyUpdate,String[] whereArgs){
        String configValue="";
        try{
            String sql=getConfig(context, pName, defaultSQL, ifEmptyUpdate);
            configValue=TextUtils.isEmpty(sql)?"":dao.getSingleItem(sql, whereArgs);
        }catch(Exception e){
            Logger.e("getConfig", e.toString());
            configValue="";
        }
        return configValue;
    }

    public static String getConfigBySQL(Context context,String pName,String defaultSQL,boolean ifEmptyUpdate){
        String configValue="";
        try{
            configValue=getConfigBySQL(context, pName, defaultSQL, ifEmptyUpdate, null);
        }catch(Exception e){
            Logger.e("getConfig", e.toString());
        }
        return configValue;
    }

    public static String getConfigBySQL(Context context,String pName,String defaultSQL){
        String configValue="";
        try{
            configValue=getConfigBySQL(context, pName, defaultSQL,false,null);
        }catch(Exception e){
            Logger.e("getConfig", e.toString());
        }
        return configValue;
    }

    public static String getConfigBySQL(Context context,String pName){
        String configValue="";
        try{
            // With no default SQL, an unstored pName makes getConfig return null, so this returns
            // "".
            configValue=getConfigBySQL(context, pName, null,false,null);
        }catch(Exception e){
            Logger.e("getConfig", e.toString());
        }
        return configValue;
    }

    /**
     * Same lookup, but collects results with getMultiItem. It returns null, not "", when the SQL
     * is blank or anything throws.
     */
    public static String[] getMutilConfigBySQL(Context context,String pName,String defaultSQL,boolean ifEmptyUpdate,String[] whereArgs){
        String[] result=null;
        try{
            String configValue=getConfig(context, pName, defaultSQL, ifEmptyUpdate);
            if(!TextUtils.isEmpty(configValue)){
                result=dao.getMultiItem(configValue, whereArgs);
            }
        }catch(Exception e){
            Logger.e("getConfig", e.toString());
        }
        return result;
    }
}
