// Stand-in for the app store's billing service. It holds the products that a run or a test gives
// it and answers every purchase unpaid, unless a test's own call has marked that product paid.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Store {
    public static final class Product {
        public final String id;
        public final String title;
        public final String description;

        Product(String id, String title, String description) {
            this.id = id;
            this.title = title;
            this.description = description;
        }
    }

    private static final List<Product> products = new ArrayList<>();
    private static final Set<String> paid = new HashSet<>();

    public static synchronized void addProduct(String id, String title, String description) {
        products.add(new Product(id, title, description));
    }

    public static synchronized void clear() {
        products.clear();
        paid.clear();
    }

    public static synchronized void markPaid(String id) {
        paid.add(id);
    }

    public static synchronized List<Product> getProducts() {
        return new ArrayList<>(products);
    }

    /** Returns true when the purchase is paid. */
    public static synchronized boolean buy(String id) {
        return paid.contains(id);
    }

    /** Consumes a paid purchase, so that the product can be bought again. */
    public static synchronized void consume(String id) {
        paid.remove(id);
    }
}
