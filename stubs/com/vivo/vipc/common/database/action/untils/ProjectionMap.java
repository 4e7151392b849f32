package com.vivo.vipc.common.database.action.untils;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the IPC SDK's projection: the column names of a table query, in order. */
public class ProjectionMap {
    private final String[] columns;

    private ProjectionMap(List<String> columns) {
        this.columns = columns.toArray(new String[0]);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final List<String> columns = new ArrayList<>();

        public Builder addColumn(String column) {
            columns.add(column);
            return this;
        }

        public ProjectionMap build() {
            return new ProjectionMap(columns);
        }
    }
}
