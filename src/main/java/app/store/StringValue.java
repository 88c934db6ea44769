/*
 * Reads a string as a ConfigValue. When kind is 0 every accessor returns a default without looking
 * at value: 0, the empty string or false. For any other kind the string is trimmed and converted,
 * and a failure throws an IllegalArgumentException that names the trimmed value and the target
 * type.
 */
package app.store;

import app.config.ConfigValue;

public final class StringValue implements ConfigValue {
    public final int kind;
    public final String value;

    public StringValue(String value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final double asDouble() {
        if (this.kind == 0) {
            return 0.0d;
        }
        String trimmedValue = getTrimmedValue();
        try {
            // Double.valueOf accepts forms such as "2.5" or "1e3" after trimming; text such as
            // "abc" throws.
            return Double.valueOf(trimmedValue).doubleValue();
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(String.format("[Value: %s] cannot be converted to a %s.", new Object[]{trimmedValue, "double"}), e);
        }
    }

    @Override
    public final String asString() {
        if (this.kind == 0) {
            return "";
        }
        // A null value with a nonzero kind throws here, and so do the numeric and boolean
        // accessors, since they all go through getTrimmedValue.
        if (this.value != null) {
            return this.value;
        }
        throw new IllegalArgumentException("Value is null, and cannot be converted to the desired type.");
    }

    @Override
    public final long asLong() {
        if (this.kind == 0) {
            return 0;
        }
        String trimmedValue = getTrimmedValue();
        try {
            // Long.valueOf rejects decimals, so "3.0" gives an IllegalArgumentException even
            // though asDouble would read it.
            return Long.valueOf(trimmedValue).longValue();
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(String.format("[Value: %s] cannot be converted to a %s.", new Object[]{trimmedValue, "long"}), e);
        }
    }

    @Override
    public final boolean asBoolean() {
        if (this.kind == 0) {
            return false;
        }
        String trimmedValue = getTrimmedValue();
        // The true pattern is tried first; text that matches neither pattern throws.
        if (ValuePatterns.TRUE_PATTERN.matcher(trimmedValue).matches()) {
            return true;
        }
        if (ValuePatterns.FALSE_PATTERN.matcher(trimmedValue).matches()) {
            return false;
        }
        throw new IllegalArgumentException(String.format("[Value: %s] cannot be converted to a %s.", new Object[]{trimmedValue, "boolean"}));
    }

    @Override
    public final int getKind() {
        return this.kind;
    }

    /**
     * Trimming means " 42 " reads as 42 in the numeric accessors.
     */
    public final String getTrimmedValue() {
        return asString().trim();
    }
}
