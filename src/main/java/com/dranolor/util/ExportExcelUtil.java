/*
 * Builds the workbook in memory and returns it as a stream. Header cells come from the given
 * array, and data cells come from each bean's non-static, non-@Transient fields, read by
 * reflection.
 */
package com.dranolor.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import javax.persistence.Transient;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Writes rows of beans as an .xls sheet: the header, then one row per bean with its stored
 * fields in the order they are declared.
 */
public class ExportExcelUtil {

    public static InputStream generateExcel(List<?> rows, String[] header) throws Exception {
        try (HSSFWorkbook workbook = new HSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            HSSFSheet sheet = workbook.createSheet();
            HSSFRow head = sheet.createRow(0);
            for (int i = 0; i < header.length; i++) {
                head.createCell(i).setCellValue(header[i]);
            }
            for (int r = 0; r < rows.size(); r++) {
                // Data rows start at 1 because row 0 holds the header. Columns come from the
                // fields, not from the header, so a length mismatch only leaves extra or missing
                // titles.
                HSSFRow row = sheet.createRow(r + 1);
                int c = 0;
                // Only the bean's own class is read, so fields inherited from a superclass are not
                // exported.
                for (Field field : rows.get(r).getClass().getDeclaredFields()) {
                    // The static test skips serialVersionUID; for FlowModuleInterface this leaves
                    // four columns, interfaceId, moduleCode, interfaceCode and interfaceAddress,
                    // with parameterList skipped.
                    if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(rows.get(r));
                    // Every value is written as text: null becomes an empty cell, and a Date
                    // prints in Date.toString() form.
                    row.createCell(c++).setCellValue(value == null ? "" : value.toString());
                }
            }
            workbook.write(out);
            return new ByteArrayInputStream(out.toByteArray());
        }
    }
}
