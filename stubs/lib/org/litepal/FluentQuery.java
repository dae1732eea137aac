// Stand-in for LitePal's FluentQuery (not served): order(...).limit(...).find(Class) as the app chains it.
package org.litepal;

import java.util.List;

public class FluentQuery {
    private String orderBy;
    private String limit;

    public FluentQuery order(String column) {
        orderBy = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, orderBy, limit);
    }
}
