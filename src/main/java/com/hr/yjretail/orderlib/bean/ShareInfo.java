/*
 * Serializable share payload: title, description, media and page URLs, plus the ids of the
 * product, party, activity and user.
 */
package com.hr.yjretail.orderlib.bean;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    public String title;
    public String description;
    public String media_url;
    public String url;
    public String product_id;
    public String party_id;
    public String activity_id;
    public String user_id;
}
