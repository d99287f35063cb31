/*
 * Stand-in for ActiveAndroid's Select (the library is not served here): starts a query.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public class Select {
    public From from(Class<? extends Model> type) {
        return new From(type);
    }
}
