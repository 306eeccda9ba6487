/*
 * Serializable product category with an id, a display name and an image URL.
 */
package com.hr.yjretail.orderlib.bean;

import java.io.Serializable;

public class Category implements Serializable {
    public String category_id;
    public String category_name;
    public String image_url;
}
