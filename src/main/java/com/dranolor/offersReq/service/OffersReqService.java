/*
 * Contract for purchase offer requests: list them, issue the next request number, save or update a
 * request with its sub rows, and load one request by number for a user.
 */
package com.dranolor.offersReq.service;

import com.alibaba.fastjson.JSONArray;
import com.dranolor.offersReq.po.OffersReq;
import com.dranolor.support.database.utils.PageDesc;

import java.util.Map;

public interface OffersReqService {
    
    public JSONArray listOffersReqsAsJson(String[] field, Map<String, Object> filterMap, PageDesc pageDesc);
    
    public  String getNewReqNo();
    
    public void saveReqAndSub(OffersReq offersReq);

    public JSONArray listAllReqs(Map<String,Object> map);
    
    public OffersReq getReqByNo(String reqno,String userCode);
    
    public void updateOfferReq(OffersReq offersReq);

}
