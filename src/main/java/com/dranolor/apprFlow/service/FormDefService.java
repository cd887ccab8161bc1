/*
 * Declares get, delete, paged list and save operations for FormDef records; the by-id methods take
 * a form code as their key.
 */
package com.dranolor.apprFlow.service;

import com.dranolor.apprFlow.po.FormDef;
import com.dranolor.support.database.utils.PageDesc;

import java.util.List;
import java.util.Map;

public interface FormDefService {
    FormDef getFormDefById(String formCode);

    void deleteFormDefById(String formCode);

    List<FormDef> listFormDefs(Map<String, Object> filterMap, PageDesc pageDesc);

    void saveFormDef(FormDef formDef);
}
