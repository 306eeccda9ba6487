/*
 * Serializable store record with address, name, distance, contact details and the delivery options
 * the store supports. Distance is stored as a String.
 */
package com.hr.yjretail.orderlib.bean;

import java.io.Serializable;
import java.util.List;

public class StoreInfo implements Serializable {
    public String user_id ;
    public String dept_type ;
    public String party_id ;
    public String party_address ;
    public String party_name ;
    public String distance ;
    public String party_contact_phone ;
    public String party_contact_name ;

    public List<ShipmentSupport> shipment_support_list;
}
