/*
 * Parses a dotted version string into an int array and orders versions by comparing the components
 * as numbers, padding the shorter array with zeros. equals and hashCode follow that order, while
 * toString keeps the trimmed text.
 */
package jp.drarelor.updater.version;

import java.util.Arrays;

/**
 * A version number of dot separated non-negative integers ("1", "2.0", "1.10.3"). Versions
 * compare component by component as numbers, a missing component counting as 0, so "1.10" is
 * newer than "1.9" and "1.0" equals "1".
 */
public class Version implements Comparable<Version> {
    private final int[] components;
    private final String stringRepresentation;

    public Version(String version) throws VersionFormatException {
        // Checks the trimmed text, so " 1.2 " is accepted and stored as "1.2", while "1..2", "1."
        // and "v1" are rejected.
        if (version == null || !version.trim().matches("\\d+(\\.\\d+)*")) {
            throw new VersionFormatException("invalid version: " + version);
        }
        this.stringRepresentation = version.trim();
        String[] parts = stringRepresentation.split("\\.");
        components = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                components[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            throw new VersionFormatException("invalid version: " + version);
        }
    }

    /** The version as it was written. */
    public String getStringRepresentation() {
        return stringRepresentation;
    }

    public int compareTo(Version other) {
        int n = Math.max(components.length, other.components.length);
        for (int i = 0; i < n; i++) {
            int a = i < components.length ? components[i] : 0;
            int b = i < other.components.length ? other.components[i] : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Version && compareTo((Version) obj) == 0;
    }

    @Override
    public int hashCode() {
        int end = components.length;
        // Drops trailing zeros so versions that compareTo finds equal hash alike: "1.0.0" and "1"
        // both hash the array {1}.
        while (end > 0 && components[end - 1] == 0) {
            end--;
        }
        return Arrays.hashCode(Arrays.copyOf(components, end));
    }

    @Override
    public String toString() {
        return stringRepresentation;
    }
}
