/*
 * Holds one hall's data as a mutable bean: two name strings, a description, an id, a table count,
 * an active flag and an organization id. The constructor sets all of them at once, and getters and
 * setters then read or replace each one with no checks on its value.
 */
package com.evsaro.pos.Models;

public class HallModel {
   private   String arHallName,enHallName,description;
    private int id,noOfTables,organizationID;
    private boolean isActive;

    /**
     * Arguments come in the order names, description, id, isActive, noOfTables, organizationID,
     * which differs from the field declarations, so callers must follow this signature.
     */
    public HallModel(String arHallName, String enHallName, String description, int id, boolean isActive, int noOfTables, int organizationID) {
        this.arHallName = arHallName;
        this.enHallName = enHallName;
        this.description = description;
        this.id = id;
        this.isActive = isActive;
        this.noOfTables = noOfTables;
        this.organizationID = organizationID;
    }

    public  String getArHallName() {
        return arHallName;
    }

    public void setArHallName( String arHallName) {
        this.arHallName = arHallName;
    }

    public  String getEnHallName() {
        return enHallName;
    }

    public void setEnHallName( String enHallName) {
        this.enHallName = enHallName;
    }

    public  String getDescription() {
        return description;
    }

    public void setDescription( String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Writes the field that isActive() reads, so the boolean pair is named is/set rather than
     * get/set.
     */
    public void setActive(boolean active) {
        isActive = active;
    }

    public int getNoOfTables() {
        return noOfTables;
    }

    public void setNoOfTables(int noOfTables) {
        this.noOfTables = noOfTables;
    }

    public int getOrganizationID() {
        return organizationID;
    }

    public void setOrganizationID(int organizationID) {
        this.organizationID = organizationID;
    }
}
