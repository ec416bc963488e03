package com.st.microxplorer.plugins.power.mcu.powerresource;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.st.microxplorer.plugins.power.PowerMsg;
import com.st.microxplorer.plugins.power.util.SharedServices;
import com.st.microxplorer.plugins.power.util.Traces;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Table of the resources (batteries or SMPS) a selector window offers. Each row holds the values
 * of one resource, then in the last column its database type: DATABASE_DEFAULT_TYPE for a
 * built-in resource, DATABASE_USER_TYPE for one of the user's. The user's rows are kept in a JSON
 * file of the user's PCC folder (SharedServices.getPowerFolderPath()): an array of objects with
 * one key per value column.
 */
public abstract class AbstractResourceTable extends JTable {

    private static final long serialVersionUID = -3581905366236542183L;

    private final DefaultTableModel tableModel;

    private final String[] keys;

    private final Class<?>[] types;

    private final String userFilePath;

    /**
     * @param columnNames header of each value column
     * @param keys JSON key of each value column
     * @param types class of each value column (String, Float or Integer)
     * @param userFileName name of the user rows' file in the user's PCC folder
     */
    protected AbstractResourceTable(String[] columnNames, String[] keys, Class<?>[] types, String userFileName) {
        this.keys = keys;
        this.types = types;
        this.userFilePath = SharedServices.getPowerFolderPath() + File.separator + userFileName;
        Object[] headers = Arrays.copyOf(columnNames, columnNames.length + 1, Object[].class);
        headers[columnNames.length] = PowerMsg.get().DATABASE_COLUMN;
        // The cells are not edited in place: user rows change through the Edit dialog.
        tableModel = new DefaultTableModel(headers, 0) {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        setModel(tableModel);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getTableHeader().setReorderingAllowed(false);
    }

    /**
     * @return index of the column holding the database type of the rows
     */
    public int getDatabaseColumnNumber() {
        return keys.length;
    }

    /**
     * Removes a row and saves the user's rows.
     *
     * @param row row to remove
     */
    public void removeItem(int row) {
        tableModel.removeRow(row);
        saveUserRows();
    }

    /**
     * @param row table row
     * @return the values of the row, without its database type
     */
    public List<Object> getItem(int row) {
        List<Object> values = new ArrayList<Object>();
        for (int column = 0; column < keys.length; column++) {
            values.add(tableModel.getValueAt(row, column));
        }
        return values;
    }

    /**
     * Adds a user row at the end and saves the user's rows.
     *
     * @param values values of the row, in column order
     */
    public void addUserItem(List<Object> values) {
        addRow(values, PowerMsg.get().DATABASE_USER_TYPE);
        saveUserRows();
    }

    /**
     * Replaces the values of a user row and saves the user's rows.
     *
     * @param row table row
     * @param values new values of the row, in column order
     */
    public void setUserItem(int row, List<Object> values) {
        for (int column = 0; column < keys.length; column++) {
            tableModel.setValueAt(values.get(column), row, column);
        }
        saveUserRows();
    }

    /**
     * @param values values of the row, in column order
     * @param type database type of the row
     */
    protected void addRow(List<Object> values, String type) {
        List<Object> row = new ArrayList<Object>(values);
        row.add(type);
        tableModel.addRow(row.toArray());
    }

    /**
     * Adds the rows of a JSON file.
     *
     * @param fileName JSON file: an array of objects with one key per value column
     * @param type database type of the rows
     */
    protected void loadRows(String fileName, String type) {
        Gson gson = new Gson();
        try (Reader reader = new InputStreamReader(new FileInputStream(fileName), StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                JsonObject object = element.getAsJsonObject();
                List<Object> values = new ArrayList<Object>();
                for (int column = 0; column < keys.length; column++) {
                    values.add(gson.fromJson(object.get(keys[column]), types[column]));
                }
                addRow(values, type);
            }
        } catch (IOException e) {
            Traces.exceptionTrace("[AbstractResourceTable/loadRows] " + fileName + ": " + e);
        }
    }

    /**
     * Adds the user's rows, when the user has some.
     */
    protected void loadUserRows() {
        if (new File(userFilePath).exists()) {
            loadRows(userFilePath, PowerMsg.get().DATABASE_USER_TYPE);
        }
    }

    /**
     * Writes the user's rows to their file, creating the user's PCC folder when needed.
     */
    private void saveUserRows() {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        JsonArray array = new JsonArray();
        int databaseColumn = getDatabaseColumnNumber();
        for (int row = 0; row < tableModel.getRowCount(); row++) {
            if (PowerMsg.get().DATABASE_USER_TYPE.equals(tableModel.getValueAt(row, databaseColumn))) {
                JsonObject object = new JsonObject();
                for (int column = 0; column < keys.length; column++) {
                    object.add(keys[column], gson.toJsonTree(tableModel.getValueAt(row, column)));
                }
                array.add(object);
            }
        }
        File file = new File(userFilePath);
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            gson.toJson(array, writer);
        } catch (IOException e) {
            Traces.exceptionTrace("[AbstractResourceTable/saveUserRows] " + userFilePath + ": " + e);
        }
    }
}
