/*
 * An immutable row and column pair for maps and sorted sets; equals, hashCode and compareTo all
 * use both fields, so they agree.
 */
package model;

import java.io.Serializable;

/**
 * A grid cell, by row and column. Ordered by row, then column.
 */
public final class CellKey implements Comparable<CellKey>, Serializable {
    private final int row;
    private final int column;

    public CellKey(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    @Override
    public int compareTo(CellKey other) {
        // Integer.compare avoids the overflow that subtracting could cause.
        return row != other.row ? Integer.compare(row, other.row) : Integer.compare(column, other.column);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CellKey && ((CellKey) o).row == row && ((CellKey) o).column == column;
    }

    @Override
    public int hashCode() {
        // (1, 2) and (0, 33) both hash to 33; equals still tells them apart.
        return 31 * row + column;
    }
}
