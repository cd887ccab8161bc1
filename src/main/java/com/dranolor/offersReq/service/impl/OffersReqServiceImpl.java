/*
 * Stores and reads purchase offer requests and their sub rows through two DAOs and raw SQL, under
 * Spring transactions. Saving writes the main row, then rebuilds its sub rows with fresh ids.
 * Updating patches stored sub rows field by field, then recomputes the main row's sum from the
 * database. Reads turn SQL rows into fastjson objects and add user and unit names looked up by
 * code. The update and the detail read share getSubListByNo, which can filter by user.
 */
package com.dranolor.offersReq.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.framework.components.CodeRepositoryUtil;
import com.dranolor.framework.jdbc.dao.DatabaseOptUtils;
import com.dranolor.framework.model.basedata.IUnitInfo;
import com.dranolor.framework.model.basedata.IUserInfo;
import com.dranolor.offersReq.dao.OffersReqDao;
import com.dranolor.offersReq.dao.OffersReqSubDao;
import com.dranolor.offersReq.po.OffersReq;
import com.dranolor.offersReq.po.OffersReqSub;
import com.dranolor.offersReq.service.OffersReqService;
import com.dranolor.support.algorithm.UuidOpt;
import com.dranolor.support.database.utils.PageDesc;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OffersReqServiceImpl implements OffersReqService {

    @Resource
    private OffersReqDao offersReqDao;
    
    @Resource
    private OffersReqSubDao offersReqSubDao;
    
	
	@Override
    @Transactional(propagation= Propagation.REQUIRED)
    public JSONArray listOffersReqsAsJson(String[] field, Map<String, Object> filterMap, PageDesc pageDesc) {
		return null;
    }
	
	
	 /** 
	  * 获取最新的采购请求编号
	  */
	
	@Override
	@Transactional(propagation= Propagation.REQUIRED)
	 public String getNewReqNo (){
		 return offersReqDao.getNewReqNo();
	 }
	 
	 
	  /**
	  * 页面保存报价请求主表数据和子表数据
	  */
	@Override
	 @Transactional
	 public void saveReqAndSub(OffersReq req){
	     // The main row is merged first, so it is written even when no sub rows are given.
	     offersReqDao.mergeObject(req);
	     // With a null or empty sub list, the stored sub rows are kept, not deleted.
	     if(req.getReqSubArr()!=null && req.getReqSubArr().size()>0){
	         // The stored sub rows of this request are replaced by the ones given.
	         Map<String, Object> map = new HashMap<>();
	         map.put("reqNo", req.getReqNo());
	         offersReqSubDao.deleteObjectsByProperties(map);
	         List<OffersReqSub>subList = req.getReqSubArr();
	         for(int i=0;i<subList.size();i++){
	             OffersReqSub sub = subList.get(i);
	             // Any id sent in is overwritten with a new 32-character UUID, so every save
	             // creates new sub rows after the delete above.
	             sub.setReqSubid(UuidOpt.getUuidAsString32());
	             sub.setReqNo(req.getReqNo());
	             offersReqSubDao.mergeObject(sub);
	         }
	     }
	 }
	 
	 /**
	  * 商务编辑采购请求
	  */
	 @Override
	 @Transactional
	 public void updateOfferReq(OffersReq offersReq){
	     //修改请求子
	    double sum=0;
	     List<OffersReqSub>subs = offersReq.getReqSubArr();
       if (subs != null && subs.size() > 0) {
         for (int i = 0; i < subs.size(); i++) {
           OffersReqSub subNew = subs.get(i);
           // Each submitted sub must carry the id of a stored row; only its non-null fields are
           // copied onto the stored row before merging.
           OffersReqSub subOld = offersReqSubDao
             .getObjectById(subNew.getReqSubid());
           subOld.copyNotNullProperty(subNew);
           subNew = subOld;
           offersReqSubDao.mergeObject(subNew);
          }
       }
       //页面更新主表   总价sum重新设值     （获取最新的总价）
       List<OffersReqSub> subFromDb=getSubListByNo(offersReq.getReqNo(),null);
       // The sum is read back after the merges, with no user filter, so it covers every sub row of
       // the request.
       if(subFromDb!=null&&subFromDb.size()>0){
           for(OffersReqSub s:subFromDb){
               sum=sum+s.getTotal();
           }
       }
       
       // BigDecimal.valueOf uses the double's shortest decimal text, then rounds half up to two
       // places; for example, a sum of 12.345 becomes 12.35.
       offersReq.setSum(BigDecimal.valueOf(sum).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue());
            // The whole submitted request is merged, so any sum sent by the caller is replaced.
            offersReqDao.mergeObject(offersReq);
	 }
	 
	 /**
	  * 查询所有主表信息
	  * */
	 @Override
	 public JSONArray listAllReqs(Map<String,Object> map) {
		    // Every request row is read, highest request number first.
		    String sql ="select * from t_offers_req order by req_no desc";
		 JSONArray jsonArray =DatabaseOptUtils.listObjectsBySqlAsJson(offersReqDao,sql,new Object[0]);
		   if(jsonArray!=null && jsonArray.size()>0 ){
		         for(int i=0;i<jsonArray.size();i++){
		            JSONObject obj = jsonArray.getJSONObject(i);
		         	// Each row needs non-null reqUsercode and reqDept, since toString is called on
		         	// them directly.
		         	String userCode = obj.get("reqUsercode").toString();
		         	IUserInfo user = CodeRepositoryUtil.getUserInfoByCode(userCode);
		         	obj.put("userName", user.getUserName());
		         	
		         	String unitCode = obj.get("reqDept").toString();
		         	IUnitInfo unit = CodeRepositoryUtil.getUnitInfoByCode(unitCode);
		         	obj.put("unitName", unit.getUnitName());
		         	
		         	// reqDate is replaced in place by its yyyy-MM-dd text, so clients get a
		         	// string.
		         	SimpleDateFormat sdf  =  new SimpleDateFormat("yyyy-MM-dd");
		         	String dateStr = sdf.format(obj.get("reqDate"));
		         	obj.put("reqDate", dateStr);
		         }
		     }
	       return jsonArray;
	 }
	 
	 /**查询采购请求详情信息*/
	 @Override
	 public OffersReq getReqByNo(String reqNo,String userCode) {
	     // The request is read by its number as primary key; its sub rows are filtered for the
	     // user only when userCode is non-blank.
	     OffersReq req = offersReqDao.getObjectById(reqNo);
	     List<OffersReqSub>subs = getSubListByNo(reqNo,userCode);
	     req.setReqSubArr(subs);
	     
	     IUserInfo user = CodeRepositoryUtil.getUserInfoByCode(req.getReqUsercode());
       req.setUserName(user.getUserName());
       IUnitInfo unit = CodeRepositoryUtil.getUnitInfoByCode(req.getReqDept());
       req.setUnitName(unit.getUnitName());
	     return req;
	 }
	 
	 /**
	  * Returns null, not an empty list, when no rows match; updateOfferReq checks for null before
	  * summing.
	  */
	 public  List<OffersReqSub> getSubListByNo(String reqNo,String userCode) {
       List<OffersReqSub> list = null;
       List<Object> params = new ArrayList<>();
       String sql="select * from t_offers_req_sub where req_No=?";
       params.add(reqNo);
       
       if(StringUtils.isNotBlank(userCode)){
           //商务用户只查看折扣率<70且属于本人所在产品线的子项
           sql= sql+" and discount<70  and product_line in (select unit_code from f_userunit s where USER_CODE=? )";
           params.add(userCode);
       }
       // Rows are ordered by sub id; because saveReqAndSub assigns random UUIDs, this order is
       // stable but is not the order of saving.
       sql=sql+ " order by req_subId asc";
       JSONArray subArr =DatabaseOptUtils.listObjectsBySqlAsJson(offersReqSubDao,sql,params.toArray());
       if(subArr!=null && subArr.size()>0){
           list=JSONObject.parseArray(subArr.toJSONString(),OffersReqSub.class);
       }
       return list;

	 }    
	 
	    
}
