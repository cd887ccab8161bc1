/*
 * Builds lists of tree nodes for users and units. Each set of codes is turned into one
 * comma-separated string of quoted SQL literals, and the DAO takes that string. getUserUnitTree
 * fetches the user nodes, gathers their pid values as unit codes, fetches those units, and returns
 * the units followed by the users. The two methods with "All" in their names pass straight through
 * to the DAO.
 */
package com.dranolor.apprFlow.service.impl;

import com.dranolor.apprFlow.dao.IUserUnitDao;
import com.dranolor.apprFlow.po.Tree;
import com.dranolor.apprFlow.service.IUserUnitToTreeJsonService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class IUserUnitToTreeJsonServiceImpl implements IUserUnitToTreeJsonService {
	
	@Resource
	private IUserUnitDao iUserUnitDao;
	
	@Override
	public List<Tree> getUserUnitTree(Set<String> usercodeSet) {
		StringBuilder usercodes = new StringBuilder();
		// Example: the codes a and o'b become 'a','o''b' once the trailing comma is cut off. Their
		// order follows the set's iteration order.
		for(String usercode:usercodeSet){
			// quotes are doubled so the value stays inside its SQL literal
			usercodes.append("'").append(StringUtils.replace(usercode, "'", "''")).append("'").append(",");
		}
		String quotedUserCodes = usercodes.toString();
		// An empty set gives an empty string, which is passed to the DAO as it is.
		if(quotedUserCodes.length()>0){
			quotedUserCodes = quotedUserCodes.substring(0 ,quotedUserCodes.length() - 1);
		}
		List<Tree> listUserToTree = iUserUnitDao.getListUserToTree(quotedUserCodes);
		
		// Collecting into a set removes duplicates, so several users under one unit give that
		// unit's code only once.
		Set<String> unitcodeSet = new HashSet<String>();
		for(Tree userNode:listUserToTree){
			unitcodeSet.add(userNode.getPid());
		}
					
		StringBuilder unitcodes = new StringBuilder();
		for(String unitcode:unitcodeSet){
			unitcodes.append("'").append(StringUtils.replace(unitcode, "'", "''")).append("'").append(",");
		}
		String quotedUnitCodes =  unitcodes.toString();
		if(quotedUnitCodes.length()>0){
			quotedUnitCodes = quotedUnitCodes.substring(0 ,quotedUnitCodes.length() - 1);
		}
		List<Tree> listUnitToTree  = iUserUnitDao.getListUnitToTree(quotedUnitCodes);
		// The user nodes are appended to the list the DAO returned for units, so that list must
		// allow addAll and the units come first.
		listUnitToTree.addAll(listUserToTree);
		return listUnitToTree;
	}

	@Override
	public List<Tree> getUnitTree(Set<String> unitcodeSet) {
		StringBuilder unitcodes = new StringBuilder();
		for(String unitcode:unitcodeSet){
			unitcodes.append("'").append(StringUtils.replace(unitcode, "'", "''")).append("'").append(",");
		}
		String quotedUnitCodes =  unitcodes.toString();
		if(quotedUnitCodes.length()>0){
			quotedUnitCodes = quotedUnitCodes.substring(0 ,quotedUnitCodes.length() - 1);
		}
		return iUserUnitDao.getListUnitToTree(quotedUnitCodes);
	}
	@Override
	public List<Tree> getAllUserTree() {
		return iUserUnitDao.getAllUserToTree();
	}
	@Override
	public List<Tree> getAllUnitTree() {
		return iUserUnitDao.getAllUnitToTree();
	}
}
