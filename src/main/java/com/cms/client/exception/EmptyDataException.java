package com.cms.client.exception;

/**
 * Thrown by ChangePasswordPanel to indicate that a required value is missing.
 */
public class EmptyDataException extends Exception {
    private String fieldName;

    /**
     * Retrieves the field name.
     *
     * @return the field name
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Creates a new instance of <code>EmptyDataException</code> for the field named <code>fieldName</code>.
     *
     * @param fieldName Name of the field with the missing value.
     */
    public EmptyDataException(String fieldName) {
        // The fieldName is kept separately so callers can build their own localized message
        // instead of parsing this text.
        super("Emtpy Data: " + fieldName);
        this.fieldName = fieldName;

    }

}
