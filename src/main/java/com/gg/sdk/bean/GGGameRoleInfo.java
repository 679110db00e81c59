/*
 * Plain holder for a game role's id, name, area, level, V level and sex. String fields start as
 * null and ints as 0, and no value is checked here.
 */
package com.gg.sdk.bean;

/**
 * The game role set by the game; id, name and area are needed to pay.
 */
public class GGGameRoleInfo {

    /**
     * Stays null until set; the pay flow needs the id, name and area.
     */
    private String gameRoleId;
    private String gameRoleName;
    private String gameRoleArea;
    /**
     * Plain int with no range check; any value, including a negative one, is stored as given.
     */
    private int gameRoleLevel;
    private int gameRoleVLevel;
    private String gameRoleSex;

    public String getGameRoleId() {
        return gameRoleId;
    }

    public void setGameRoleId(String gameRoleId) {
        this.gameRoleId = gameRoleId;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getGameRoleArea() {
        return gameRoleArea;
    }

    public void setGameRoleArea(String gameRoleArea) {
        this.gameRoleArea = gameRoleArea;
    }

    public int getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameRoleLevel(int gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public int getGameRoleVLevel() {
        return gameRoleVLevel;
    }

    public String getGameRoleSex() {
        return gameRoleSex;
    }
}
