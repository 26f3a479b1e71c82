package com.cms.common.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A code with its display value and child entries (a node of a {@link CmsTreeDataModel}).
 * Two entries are equal when their codes are equal.
 */
public class CodeValue {

	private final String code;
	private final String value;
	private final List<CodeValue> children = new ArrayList<CodeValue>();

	public CodeValue(String code, String value) {
		this.code = code;
		this.value = value;
	}

	public void addChild(CodeValue child) {
		children.add(child);
	}

	public List<CodeValue> getChildren() {
		return children;
	}

	public String getCode() {
		return code;
	}

	public String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CodeValue)) {
			return false;
		}
		// Equality ignores value and children, so two entries with the same code but different
		// text are equal and collapse in a set.
		return Objects.equals(code, ((CodeValue) o).code);
	}

	@Override
	public int hashCode() {
		// Hashes the code only, to stay in step with equals; a null code hashes to 0.
		return Objects.hashCode(code);
	}

	/**
	 * @return the code, followed by the value when it differs
	 */
	@Override
	public String toString() {
		// Example: code A1 with value A1 gives A1; with value North gives A1 - North; a null code
		// with no value gives an empty string.
		if (value == null || value.isEmpty() || value.equals(code)) {
			return code == null ? "" : code;
		}
		return code + " - " + value;
	}
}
