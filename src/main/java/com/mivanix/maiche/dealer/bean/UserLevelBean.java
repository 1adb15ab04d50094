/*
 * Stores a level id and name as Strings, and being Serializable it can be passed through Java
 * serialization.
 */
package com.mivanix.maiche.dealer.bean;

import java.io.Serializable;

public class UserLevelBean implements Serializable{
    private String LevelId;
    private String LevelName;
    public void setLevelId(String _LevelId){
        this.LevelId = _LevelId;
    }
    public void setLevelName(String _LevelName){
        this.LevelName = _LevelName;
    }
    public String getLevelId(){
        return this.LevelId;
    }
    public String getLevelName(){
        return this.LevelName;
    }
}
