/*
 * Declares builders of Tree node lists for users and for units, either limited to a given set of
 * codes or covering all.
 */
package com.dranolor.apprFlow.service;

import com.dranolor.apprFlow.po.Tree;

import java.util.List;
import java.util.Set;

public interface IUserUnitToTreeJsonService {

    public List<Tree> getUserUnitTree(Set<String> zbusers);

    public List<Tree> getUnitTree(Set<String> zbcs);

    public List<Tree> getAllUserTree();

    public List<Tree> getAllUnitTree();
}
