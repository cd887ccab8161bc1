/*
 * Takes one form definition through save, list, read, update and delete on /formDef. A blank id
 * makes the save take the next value of sequence s_formdef, and a second save with that id changes
 * the same row. When given a flow instance, the read also returns the opt tag of that flow's first
 * task.
 */
package com.dranolor.apprFlow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dranolor.WebTestBase;

import org.junit.jupiter.api.Test;

/** The form definitions (/formDef). */
class FormDefJobsTest extends WebTestBase {

    @Test
    void formDefinitionsAreSavedListedReadAndDeleted() throws Exception {
        // An id of a single space counts as blank, so a new id is generated.
        call(post("/formDef/saveFormDef").param("id", " ").param("optFormId", "FD-A").param("optFormUrl", "/form/a")
            .param("isEdit", "Y").param("optSubmitUrl", "/form/a/submit"));
        JSONArray list = call(get("/formDef/listFormDef").param("optFormId", "FD-A")).getJSONObject("data").getJSONArray("objList");
        assertEquals(1, list.size());
        String id = list.getJSONObject(0).getString("id");
        assertEquals(jdbc.queryForObject("select last_value from s_formdef", String.class), id, "a blank id takes the sequence's next value");

        // Saving with the generated id updates the row's URL and edit flag rather than adding a
        // second definition.
        call(post("/formDef/saveFormDef").param("id", id).param("optFormId", "FD-A").param("optFormUrl", "/form/a2").param("isEdit", "N"));
        long flow = startFlow("GA", "form-1", "10001", "1001").getLongValue("flowInstId");
        JSONObject form = call(get("/formDef/getFormDefById").param("id", id).param("flowInstId", "" + flow)).getJSONObject("data");
        assertEquals("/form/a2", form.getString("optFormUrl"));
        assertEquals("form-1", form.getString("flowOptTag"), "the tag of the flow's first task");

        call(post("/formDef/deleteFormDef").param("id", id));
        // After the delete, the read answers null data and the filtered list is empty.
        assertNull(call(get("/formDef/getFormDefById").param("id", id)).get("data"));
        assertEquals(0, call(get("/formDef/listFormDef").param("optFormId", "FD-A")).getJSONObject("data").getJSONArray("objList").size());
    }
}
