package com.brarorio.ast.hwsdk;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class GoodsTest extends SdkTestCase {

    private String prices(List<String> ids) {
        init(1001);
        waitFor("initSuccess");
        sdk.getGoodsPrice(new ArrayList<>(ids));
        return waitFor("goods");
    }

    @Test
    public void pricesOfKnownProducts() {
        billing.addProduct("gem_500", 4990000, "USD");
        // gem_100 and gem_500 resolve and "unknown" does not, so two of the three ids get prices.
        assertEquals("goods 2", prices(List.of("gem_100", "unknown", "gem_500")));
    }

    @Test
    public void queriesAtMostTwentyIdsAtATime() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 44; i++) {
            ids.add("sku" + i);
        }
        ids.add("gem_100");
        assertEquals("goods 1", prices(ids));
        // The 45 ids go out in batches of at most 20: 20, 20, 5.
        assertEquals(List.of(20, 20, 5), billing.skuDetailsQuerySizes());
    }
}
