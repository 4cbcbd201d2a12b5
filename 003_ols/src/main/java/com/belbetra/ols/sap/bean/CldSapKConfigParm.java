/*
 * Holds a merged client configuration: a header of type, name and version plus a set of server
 * address strings, two feature blocks and four rate values. It can be filled from a parsed
 * protocol item or from a JSON string, and both routes merge into the existing object instead of
 * replacing it. For the strings, an empty incoming value keeps the old one, so defaults and
 * earlier values survive partial updates. The int fields, including the rates, are overwritten
 * from the source. The JSON route parses into a scratch copy and then merges that copy back into
 * this object.
 */
package com.belbetra.ols.sap.bean;

import android.text.TextUtils;

import com.belbetra.ols.sap.parse.CldKConfigParse;

import org.json.JSONObject;

/**
 * Only a container for the nested merge configuration; it has no state or methods of its own.
 */
public class CldSapKConfigParm {
    
    /**合并配置*/
    public static class CldMergeConfig {
        
        /**
         * Defaults describe a merged configuration before any parse. A JSON update parses
         * classtype with Integer.parseInt, so only values within int range can arrive that way;
         * for example "3000000000" throws and leaves this field unchanged.
         */
        public long classtype = 1001001001l;   // 类型 1001001001为合并配置
        public String classname = "合并配置";   // 类名
        /**
         * Created eagerly and never reassigned, so both parse methods can merge into it without a
         * null check.
         */
        public ProtItem configitem = new ProtItem();
        public int version = 0;
        
        /**
         * Merges from a protocol item; a null item leaves everything unchanged. Unlike the JSON
         * path, the three header fields are copied without an emptiness check, so an empty or null
         * classname from msg replaces the current one. The item merge reads msg.configitem, so
         * that must be non-null.
         */
        public void protParse(CldKConfigParse.ProtConfig.ProtConfigItem msg){
            if(msg != null){
                classtype = msg.classtype;
                classname = msg.classname;
                version = msg.version;
                configitem.protParse(msg);
            }
        }
        
        /**
         * Parses a JSON string into a scratch instance, then copies that into this one. getString
         * throws on any missing key, and the catch swallows it. So the first absent or non-numeric
         * field stops parsing, and every later key is skipped, including classname, classtype and
         * version. Whatever was filled in before the failure is still applied below; the skipped
         * fields keep this instance's values, as the scratch starts as a copy of them.
         */
        public void protParse(String ret){
            // A null string is ignored. Invalid JSON throws at the constructor, and the merge
            // below then writes back the unchanged copy, so nothing visibly changes.
            if (ret != null) {
                // The scratch object keeps a half-finished parse from writing straight into live
                // fields; its state is merged back only after the try ends.
                CldMergeConfig msg = new CldMergeConfig();
                msg.classtype = classtype;
                msg.classname = classname;
                msg.version = version;
                // Seeding through the merge copies every non-empty string and all numbers, so the
                // scratch item starts equal to the current one.
                msg.configitem.protParse(configitem);
                JSONObject resPonObject = null;
                try {
                    resPonObject = new JSONObject(ret);
                    // configitem is read as a string and parsed again. This accepts either a
                    // nested JSON object or a string containing one. An empty value skips the
                    // whole block and leaves every item at its current value.
                    if(!TextUtils.isEmpty(resPonObject.getString("configitem"))){
                        JSONObject configobject = new JSONObject(resPonObject.getString("configitem"));
                        // Every key in this chain must be present, because getString throws on a
                        // missing key, while a present empty value keeps the seeded value. For
                        // example {"phone_hdsc":"","svr_onlinenavi":"a"} keeps phone_hdsc, sets
                        // svr_onlinenavi to "a", and then throws on the absent svr_rti, so nothing
                        // after it is read.
                        if(!TextUtils.isEmpty(configobject.getString("phone_hdsc"))){
                            msg.configitem.phone_hdsc = configobject.getString("phone_hdsc");
                        }
                        if(!TextUtils.isEmpty(configobject.getString("svr_onlinenavi"))){
                            msg.configitem.svr_onlinenavi = configobject.getString("svr_onlinenavi");
                        }
                        if(!TextUtils.isEmpty(configobject.getString("svr_rti"))){
                            msg.configitem.svr_rti = configobject.getString("svr_rti");
                        }
                        if(!TextUtils.isEmpty(configobject.getString("svr_kc"))){
                            msg.configitem.svr_kc = configobject.getString("svr_kc");
                        }
                        if(!TextUtils.isEmpty(configobject.getString("svr_pos"))){
                            msg.configitem.svr_pos = configobject.getString("svr_pos");
                        }
                        if(!TextUtils.isEmpty(configobject.getString("svr_bd"))){
                            msg.configitem.svr_bd = configobject.getString("svr_bd");
                        }
                        if(!TextUtils.isEmpty(configobject.getString("svr_kteam"))){
                            msg.configitem.svr_kteam = configobject.getString("svr_kteam");
                        }
                        if(!TextUtils.isEmpty(configobject.getString("svr_kaccount"))){
                            msg.configitem.svr_kaccount = configobject.getString("svr_kaccount");
                        }
                        if(!TextUtils.isEmpty(configobject.getString("svr_cmpub"))){
                            msg.configitem.svr_cmpub = configobject.getString("svr_cmpub");
                        }
                        if(!TextUtils.isEmpty(configobject.getString("svr_kstat"))){
                            msg.configitem.svr_kstat = configobject.getString("svr_kstat");
                        }
                        if(!TextUtils.isEmpty(configobject.getString("svr_update"))){
                            msg.configitem.svr_update = configobject.getString("svr_update");
                        }
                        if(!TextUtils.isEmpty(configobject.getString("svr_onlinenavi1"))){
                            msg.configitem.svr_onlinenavi1 = configobject.getString("svr_onlinenavi1");
                        }
                        if(!TextUtils.isEmpty(configobject.getString("svr_kfriend"))){
                            msg.configitem.svr_kfriend = configobject.getString("svr_kfriend");
                        }
                        if(!TextUtils.isEmpty(configobject.getString("svr_msg"))){
                            msg.configitem.svr_msg = configobject.getString("svr_msg");
                        }
                        if(!TextUtils.isEmpty(configobject.getString("svr_kzu"))){
                            msg.configitem.svr_kzu = configobject.getString("svr_kzu");
                        }
                        if(!TextUtils.isEmpty(configobject.getString("svr_ksearch"))){
                            msg.configitem.svr_ksearch = configobject.getString("svr_ksearch");
                        }
                        if(!TextUtils.isEmpty(configobject.getString("svr_kweather"))){
                            msg.configitem.svr_kweather = configobject.getString("svr_kweather");
                        }
                        if(!TextUtils.isEmpty(configobject.getString("svr_kfeedback"))){
                            msg.configitem.svr_kfeedback = configobject.getString("svr_kfeedback");
                        }
                        if(!TextUtils.isEmpty(configobject.getString("svr_edata"))){
                            msg.configitem.svr_edata = configobject.getString("svr_edata");
                        }
                        // A present but empty txsearchdata leaves open at its current value. A
                        // nested object without an "open" key throws and ends parsing here.
                        if(!TextUtils.isEmpty(configobject.getString("txsearchdata"))){
                            JSONObject txsearchobject = new JSONObject(configobject.getString("txsearchdata"));
                            if(!TextUtils.isEmpty(txsearchobject.getString("open"))){
                                // A non-numeric open such as "yes" throws NumberFormatException.
                                // The catch below handles it like a missing key, because it
                                // catches Exception.
                                msg.configitem.txsearchdata.open = Integer.parseInt(txsearchobject.getString("open"));
                            }
                        }
                        // The four talkback keys are read in order, and each is required. If the
                        // third is missing, open and ronglian_connect_svr have already been
                        // written into the scratch copy and are kept.
                        if(!TextUtils.isEmpty(configobject.getString("ronglianTalkback"))){
                            JSONObject ronglianobject = new JSONObject(configobject.getString("ronglianTalkback"));
                            if(!TextUtils.isEmpty(ronglianobject.getString("open"))){
                                msg.configitem.ronglianTalkback.open = Integer.parseInt(ronglianobject.getString("open"));
                            }
                            if(!TextUtils.isEmpty(ronglianobject.getString("ronglian_connect_svr"))){
                                msg.configitem.ronglianTalkback.ronglian_connect_svr = ronglianobject.getString("ronglian_connect_svr");
                            }
                            if(!TextUtils.isEmpty(ronglianobject.getString("ronglian_lvs_svr"))){
                                msg.configitem.ronglianTalkback.ronglian_lvs_svr = ronglianobject.getString("ronglian_lvs_svr");
                            }
                            if(!TextUtils.isEmpty(ronglianobject.getString("ronglian_fileserver_svr"))){
                                msg.configitem.ronglianTalkback.ronglian_fileserver_svr = ronglianobject.getString("ronglian_fileserver_svr");
                            }
                        }
                        // The four rates are read after all string fields and nested blocks. They
                        // are only reached when every earlier key is present. Otherwise they keep
                        // their current values.
                        if(!TextUtils.isEmpty(configobject.getString("record_rate"))){
                            // Values must be decimal integer text: "15" gives 15, while "1.5" or
                            // "" with spaces throws and skips the remaining rates and the header.
                            msg.configitem.record_rate = Integer.parseInt(configobject.getString("record_rate"));
                        }
                        if(!TextUtils.isEmpty(configobject.getString("up_rate"))){
                            msg.configitem.up_rate = Integer.parseInt(configobject.getString("up_rate"));
                        }
                        if(!TextUtils.isEmpty(configobject.getString("team_record_rate"))){
                            msg.configitem.team_record_rate = Integer.parseInt(configobject.getString("team_record_rate"));
                        }
                        if(!TextUtils.isEmpty(configobject.getString("team_up_rate"))){
                            msg.configitem.team_up_rate = Integer.parseInt(configobject.getString("team_up_rate"));
                        }
                    }
                    // The header fields come last, so any failure inside configitem leaves them at
                    // their current values, even if the input had valid header values.
                    if(!TextUtils.isEmpty(resPonObject.getString("classname"))){
                        msg.classname = resPonObject.getString("classname");
                    }
                    if(!TextUtils.isEmpty(resPonObject.getString("classtype"))){
                        // The parsed int is widened to the long field; for example "1001001001"
                        // gives 1001001001L.
                        msg.classtype = Integer.parseInt(resPonObject.getString("classtype"));
                    }
                    if(!TextUtils.isEmpty(resPonObject.getString("version"))){
                        msg.version = Integer.parseInt(resPonObject.getString("version"));
                    }
                } catch (Exception e) {
                    // The caller gets no return value or exception, so it cannot tell a full parse
                    // from a partial one or a failed one; only the stack trace records the
                    // failure.
                    e.printStackTrace();
                }
                // Always applied, even after an exception, because msg is created before the try.
                // A partly parsed result therefore replaces only the fields read before the failure.
                if(msg != null){
                    classtype = msg.classtype;
                    classname = msg.classname;
                    version = msg.version;
                    // This is a merge, not an assignment, so configitem keeps its own object
                    // identity. Because scratch strings were only ever set to non-empty values,
                    // the merge leaves configitem equal to the scratch item.
                    configitem.protParse(msg.configitem);
                }
            }
        }
        
        /**配置项*/
        public static class ProtItem {
            /**
             * An empty string means "not set" under both merge methods. Once a string holds a
             * value, no merge can clear it back to empty.
             */
            public String phone_hdsc = "";
            public String svr_onlinenavi = "";

            public String svr_rti = "";
            public String svr_kc = "";
            public String svr_pos = "";
            public String svr_bd = "";
            public String svr_kteam = "";
            public String svr_kaccount = "";
            public String svr_cmpub = "";
            public String svr_kstat = "";
            public String svr_update = "";
            public String svr_onlinenavi1 = "";
            public String svr_kfriend = "";
            public String svr_msg = "";
            public String svr_kzu = "";
            public String svr_ksearch = "";
            public String svr_kweather = "";
            public String svr_kfeedback = "";
            public String svr_edata = "";
            /**
             * Only the open value is copied between instances, so each ProtItem keeps its own
             * txsearchdata object.
             */
            public CldKConfigParse.ProtConfig.ProtConfigItem.ProtItemOpen txsearchdata = new CldKConfigParse.ProtConfig.ProtConfigItem.ProtItemOpen();
            /**
             * Updated through its own protParse rather than by reassignment, so this reference
             * stays fixed for the life of the item.
             */
            public CldKConfigParse.ProtConfig.ProtConfigItem.ProtItemTalkbackOpen ronglianTalkback = new CldKConfigParse.ProtConfig.ProtConfigItem.ProtItemTalkbackOpen();
            
            /**
             * Defaults of 10, 30, 2 and 10 apply only until the first merge. Both protParse
             * overloads then overwrite them without a check, so a source value of 0 replaces them
             * too.
             */
            public int record_rate = 10;
            public int up_rate = 30;
            public int team_record_rate = 2;
            public int team_up_rate = 10;

            
            /**
             * Copies from a protocol item's nested configitem, so obj and obj.configitem must both
             * be non-null. Strings follow the non-empty rule, while open and the four rates are
             * copied as they are.
             */
            public void protParse(CldKConfigParse.ProtConfig.ProtConfigItem obj){
                if(!TextUtils.isEmpty(obj.configitem.phone_hdsc)){
                    this.phone_hdsc = obj.configitem.phone_hdsc;
                }
                if(!TextUtils.isEmpty(obj.configitem.svr_onlinenavi)){
                    this.svr_onlinenavi = obj.configitem.svr_onlinenavi;
                }
                if(!TextUtils.isEmpty(obj.configitem.svr_rti)){
                    this.svr_rti = obj.configitem.svr_rti;
                }
                if(!TextUtils.isEmpty(obj.configitem.svr_kc)){
                    this.svr_kc = obj.configitem.svr_kc;
                }
                if(!TextUtils.isEmpty(obj.configitem.svr_pos)){
                    this.svr_pos = obj.configitem.svr_pos;
                }
                if(!TextUtils.isEmpty(obj.configitem.svr_bd)){
                    this.svr_bd = obj.configitem.svr_bd;
                }
                if(!TextUtils.isEmpty(obj.configitem.svr_kteam)){
                    this.svr_kteam = obj.configitem.svr_kteam;
                }
                if(!TextUtils.isEmpty(obj.configitem.svr_kaccount)){
                    this.svr_kaccount = obj.configitem.svr_kaccount;
                }
                if(!TextUtils.isEmpty(obj.configitem.svr_cmpub)){
                    this.svr_cmpub = obj.configitem.svr_cmpub;
                }
                if(!TextUtils.isEmpty(obj.configitem.svr_kstat)){
                    this.svr_kstat = obj.configitem.svr_kstat;
                }
                if(!TextUtils.isEmpty(obj.configitem.svr_update)){
                    this.svr_update = obj.configitem.svr_update;
                }
                if(!TextUtils.isEmpty(obj.configitem.svr_onlinenavi1)){
                    this.svr_onlinenavi1 = obj.configitem.svr_onlinenavi1;
                }
                if(!TextUtils.isEmpty(obj.configitem.svr_kfriend)){
                    this.svr_kfriend = obj.configitem.svr_kfriend;
                }
                if(!TextUtils.isEmpty(obj.configitem.svr_msg)){
                    this.svr_msg = obj.configitem.svr_msg;
                }
                if(!TextUtils.isEmpty(obj.configitem.svr_kzu)){
                    this.svr_kzu = obj.configitem.svr_kzu;
                }
                if(!TextUtils.isEmpty(obj.configitem.svr_ksearch)){
                    this.svr_ksearch = obj.configitem.svr_ksearch;
                }
                if(!TextUtils.isEmpty(obj.configitem.svr_kweather)){
                    this.svr_kweather = obj.configitem.svr_kweather;
                }
                if(!TextUtils.isEmpty(obj.configitem.svr_kfeedback)){
                    this.svr_kfeedback = obj.configitem.svr_kfeedback;
                }
                if(!TextUtils.isEmpty(obj.configitem.svr_edata)){
                    this.svr_edata = obj.configitem.svr_edata;
                }
                // Copied without any check, unlike the strings, so the source's open value always
                // wins.
                this.txsearchdata.open = obj.configitem.txsearchdata.open;
                // The talkback block is handed to its own merge method, so how its fields are
                // merged is decided there, not here.
                ronglianTalkback.protParse(obj.configitem.ronglianTalkback);
                // The rates are copied unconditionally, so a protocol item that never set them
                // still overwrites the current values with whatever it holds.
                this.record_rate = obj.configitem.record_rate;
                this.up_rate = obj.configitem.up_rate;
                this.team_record_rate = obj.configitem.team_record_rate;
                this.team_up_rate = obj.configitem.team_up_rate;
            }
            
            /**
             * Same merge rule as the protocol overload: non-empty strings replace, numbers always
             * replace. obj must be non-null. protParse(String) also uses it to seed its scratch
             * item, so a failed parse passes back the current rates.
             */
            public void protParse(ProtItem obj){
                if(!TextUtils.isEmpty(obj.phone_hdsc)){
                    this.phone_hdsc = obj.phone_hdsc;
                }
                if(!TextUtils.isEmpty(obj.svr_onlinenavi)){
                    this.svr_onlinenavi = obj.svr_onlinenavi;
                }
                if(!TextUtils.isEmpty(obj.svr_rti)){
                    this.svr_rti = obj.svr_rti;
                }
                if(!TextUtils.isEmpty(obj.svr_kc)){
                    this.svr_kc = obj.svr_kc;
                }
                if(!TextUtils.isEmpty(obj.svr_pos)){
                    this.svr_pos = obj.svr_pos;
                }
                if(!TextUtils.isEmpty(obj.svr_bd)){
                    this.svr_bd = obj.svr_bd;
                }
                if(!TextUtils.isEmpty(obj.svr_kteam)){
                    this.svr_kteam = obj.svr_kteam;
                }
                if(!TextUtils.isEmpty(obj.svr_kaccount)){
                    this.svr_kaccount = obj.svr_kaccount;
                }
                if(!TextUtils.isEmpty(obj.svr_cmpub)){
                    this.svr_cmpub = obj.svr_cmpub;
                }
                if(!TextUtils.isEmpty(obj.svr_kstat)){
                    this.svr_kstat = obj.svr_kstat;
                }
                if(!TextUtils.isEmpty(obj.svr_update)){
                    this.svr_update = obj.svr_update;
                }
                if(!TextUtils.isEmpty(obj.svr_onlinenavi1)){
                    this.svr_onlinenavi1 = obj.svr_onlinenavi1;
                }
                if(!TextUtils.isEmpty(obj.svr_kfriend)){
                    this.svr_kfriend = obj.svr_kfriend;
                }
                if(!TextUtils.isEmpty(obj.svr_msg)){
                    this.svr_msg = obj.svr_msg;
                }
                if(!TextUtils.isEmpty(obj.svr_kzu)){
                    this.svr_kzu = obj.svr_kzu;
                }
                if(!TextUtils.isEmpty(obj.svr_ksearch)){
                    this.svr_ksearch = obj.svr_ksearch;
                }
                if(!TextUtils.isEmpty(obj.svr_kweather)){
                    this.svr_kweather = obj.svr_kweather;
                }
                if(!TextUtils.isEmpty(obj.svr_kfeedback)){
                    this.svr_kfeedback = obj.svr_kfeedback;
                }
                if(!TextUtils.isEmpty(obj.svr_edata)){
                    this.svr_edata = obj.svr_edata;
                }
                // This copies the int value into this item's own txsearchdata, so later changes to
                // obj's block do not reach this one.
                this.txsearchdata.open = obj.txsearchdata.open;
                // The talkback merge is delegated in the same way as the protocol overload, so
                // both paths treat this block identically.
                ronglianTalkback.protParse(obj.ronglianTalkback);
                // The rates are replaced unconditionally. When protParse(String) merges its
                // scratch item back, rates that failed to parse still carry the seeded values, so
                // they stay as they were.
                this.record_rate = obj.record_rate;
                this.up_rate = obj.up_rate;
                this.team_record_rate = obj.team_record_rate;
                this.team_up_rate = obj.team_up_rate;
            }
        }
    }
}
