package com.telvovio.demo.jsp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class ImagemapBeanTest {

    /** imagemap.jsp?explode=i: one linked area per slice, and the clicked slice stands out from the centre. */
    @Test
    void clickedSliceExplodes() throws Exception {
        FakeWeb web = new FakeWeb();
        Map<String, String> page = areas(web, 2);
        assertEquals(4, page.size());
        for (int i = 0; i < 4; i++) {
            assertTrue(page.containsKey("imagemap.jsp?explode=" + i), page.toString());
        }
        // a wedge's polygon ends at its apex: the pie's centre, or off it for the exploded slice
        String centre = apex(page.get("imagemap.jsp?explode=0"));
        assertEquals(centre, apex(page.get("imagemap.jsp?explode=1")));
        assertNotEquals(centre, apex(page.get("imagemap.jsp?explode=2")));
        // the image is served once for the page's session, not for another
        ImagemapBean bean = new ImagemapBean();
        bean.createChart(web.request(Map.of()));
        assertEquals(300, web.fetchImage(bean.getImageTag()).getWidth());
        assertNull(new FakeWeb().fetchImage(bean.getImageTag()));
    }

    /** An index that is no slice is ignored: no slice explodes. */
    @Test
    void invalidIndexIsIgnored() {
        Map<String, String> page = areas(new FakeWeb(), 7);
        assertEquals(1, page.values().stream().map(ImagemapBeanTest::apex).distinct().count());
    }

    private static Map<String, String> areas(FakeWeb web, int explode) {
        ImagemapBean bean = new ImagemapBean();
        bean.setExplode(explode);
        bean.createChart(web.request(Map.of("explode", "" + explode)));
        assertTrue(bean.getImageTag().contains("usemap=\"#"));
        Matcher m = Pattern.compile("coords=\"([\\d,]+)\" href=\"([^\"]+)\"").matcher(bean.getImageMap());
        Map<String, String> areas = new HashMap<>();
        while (m.find()) {
            areas.put(m.group(2), m.group(1));
        }
        return areas;
    }

    private static String apex(String coords) {
        String[] c = coords.split(",");
        return c[c.length - 2] + "," + c[c.length - 1];
    }
}
