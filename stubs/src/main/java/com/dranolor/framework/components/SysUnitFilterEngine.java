package com.dranolor.framework.components;

import com.dranolor.framework.components.impl.UserUnitMapTranslate;
import com.dranolor.framework.model.basedata.IUnitInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the framework's unit filter engine. An expression is one or more D(a,b,...) terms;
 * each argument names units: "all" (every unit), a key of the unit parameters (such as U), a role
 * of the flow's organize map, or a unit code. A named unit brings its sub-units with it.
 */
public class SysUnitFilterEngine {
    private static final Pattern TERM = Pattern.compile("D\\(([^)]*)\\)");

    public static Set<String> calcSystemUnitsByExp(String unitExp, Map<String, Set<String>> unitParams,
                                                   UserUnitMapTranslate translator) {
        return calcUnits(unitExp, unitParams, Collections.emptyMap());
    }

    static Set<String> calcUnits(String exp, Map<String, Set<String>> unitParams, Map<?, ?> roles) {
        Set<String> units = new LinkedHashSet<>();
        if (StringUtils.isBlank(exp)) {
            return units;
        }
        List<IUnitInfo> all = CodeRepositoryUtil.getAllUnits("A");
        Matcher m = TERM.matcher(exp);
        while (m.find()) {
            for (String arg : m.group(1).split(",")) {
                String name = arg.trim();
                Collection<?> named = "all".equalsIgnoreCase(name) ? all.stream().map(IUnitInfo::getUnitCode).collect(Collectors.toList())
                    : unitParams != null && unitParams.containsKey(name) ? unitParams.get(name)
                    : roles.get(name) instanceof Collection ? (Collection<?>) roles.get(name) : Collections.singleton(name);
                named.forEach(code -> addWithSubUnits(String.valueOf(code), all, units));
            }
        }
        return units;
    }

    private static void addWithSubUnits(String unitCode, List<IUnitInfo> all, Set<String> units) {
        if (units.add(unitCode)) {
            all.stream().filter(u -> unitCode.equals(u.getParentUnit()))
                .forEach(u -> addWithSubUnits(u.getUnitCode(), all, units));
        }
    }
}
