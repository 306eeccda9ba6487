/*
 * One row of a multi-type order confirmation list. The adapter reads getItemType, and the
 * constructor sets that type to one of the nine ItemType constants, 0 to 8. Every row uses this
 * same class, so each row is expected to fill only the fields for its own section; the other
 * fields keep their null or zero defaults.
 */
package com.hr.yjretail.orderlib.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderConfirmModel implements MultiItemEntity, Serializable {

    /**
     * 收货地址
     */
    public static final int ItemType_ReceiveAddr = 0;
    /**
     * 门店信息
     */
    public static final int ItemType_Store = 1;
    /**
     * 商品信息
     */
    public static final int ItemType_Goods = 2;
    /**
     * 配送方式
     */
    public static final int ItemType_ReceiveType = 3;
    /**
     * 使用优惠
     */
    public static final int ItemType_Discount = 4;
    /**
     * 购买人
     */
    public static final int ItemType_Buy_Person = 5;
    /**
     * 税费
     */
    public static final int ItemType_Taxation = 6;
    /**
     * 超额商品
     */
    public static final int ItemType_Excess = 7;
    /**
     * 订单统计
     */
    public static final int ItemType_Subtotal = 8;

    /**
     * The field is public and non-final, so it can change after construction, and getItemType
     * reports whatever it holds at that moment.
     */
    public int itemType;
    public String order_type;   //订单类型

    //----------地址信息---------
    public ReceiveAddrInfo receiveAddrInfo;
    //----------店铺信息---------
    public StoreInfo storeInfo;

    //----------商品信息---------
    public GoodsInfo goodsInfo;
    public int quantity;

    /**
     * Both positions start at 0 until they are assigned.
     */
    public int timePosition;//小时
    public int subTimePosition;//具体时间
    /**
     * 配送类型
     */
    public ShipmentSupport choiseReceiveType;
    public List<ShipmentSupport> delivery_types; //配送方式
    public ArrayList<OptionalDeliveryTime> optionalDeliveryTime;
    public Quantum choiseOptionalDeliveryTime;
    public String delivery_info;

    //----------优惠信息---------
    public Double discount; //优惠

    public boolean is_show_buyer;
    public String buyer_name;
    public String buyer_id_card;


    public String buy_tips;
    public String party_id;
    // 合计
    public GoodsInfo.Shipment shipmentContent;
    public Double tax_amt; //跨境体税费
    public Double order_amount;//订单金额

    /**
     * Only the type is set here; the caller must assign every other field afterwards.
     */
    public OrderConfirmModel(int itemType) {
        this.itemType = itemType;
    }


    @Override
    public int getItemType() {
        return itemType;
    }
}
