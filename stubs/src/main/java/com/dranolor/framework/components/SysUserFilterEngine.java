package com.dranolor.framework.components;

import com.dranolor.framework.components.impl.ObjectUserUnitVariableTranslate;
import com.dranolor.framework.model.basedata.IUserUnit;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the framework's user filter engine: the users of the units that the expression's
 * D(...) terms name (see SysUnitFilterEngine; a Map business object of the translator supplies
 * the flow's organize roles), plus the users that U(a,b,...) terms name, by user code or by a key
 * of the user parameters.
 */
public class SysUserFilterEngine {
    private static final Pattern USERS = Pattern.compile("U\\(([^)]*)\\)");

    public static Set<String> calcSystemOperators(String userRoleFilter, Map<String, Set<String>> unitParams,
                                                  Map<String, Set<String>> userParams, Map<String, Integer> rankParams,
                                                  ObjectUserUnitVariableTranslate<?> translator) {
        Object roles = translator == null ? null : translator.getModuleObject();
        Set<String> users = new LinkedHashSet<>();
        for (String unit : SysUnitFilterEngine.calcUnits(userRoleFilter, unitParams,
                roles instanceof Map ? (Map<?, ?>) roles : Collections.emptyMap())) {
            CodeRepositoryUtil.listUnitUsers(unit).stream().map(IUserUnit::getUserCode).forEach(users::add);
        }
        Matcher m = USERS.matcher(userRoleFilter == null ? "" : userRoleFilter);
        while (m.find()) {
            for (String arg : m.group(1).split(",")) {
                String name = arg.trim();
                users.addAll(userParams != null && userParams.containsKey(name) ? userParams.get(name) : Collections.singleton(name));
            }
        }
        return users;
    }
}
