package com.evsaro.pos.Models;

public class CategoryModel {
    private String id, arName, enName, image;

    public CategoryModel(String id, String arName, String enName, String image) {
        this.id = id;
        this.arName = arName;
        this.enName = enName;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public String getArName() {
        return arName;
    }

    public String getEnName() {
        return enName;
    }

    /**
     * The picture's path on the server, appended to the stored "IP" prefix.
     */
    public String getImage() {
        return image;
    }
}
