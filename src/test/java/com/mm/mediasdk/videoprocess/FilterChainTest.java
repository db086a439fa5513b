/*
 * Checks FilterChain's duplicate rule on its lineFilter list. addHeadFilter and addTailFilter skip
 * a filter already sitting at the end they add to, yet accept it at the other end. addFilters
 * appends repeats, and removeFilter drops only one occurrence.
 */
package com.mm.mediasdk.videoprocess;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import project.android.imageprocessing.filter.BasicFilter;

@RunWith(RobolectricTestRunner.class)
public class FilterChainTest {
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty chain.
     */
    private final BasicFilter a = new BasicFilter();
    private final BasicFilter b = new BasicFilter();
    private final FilterChain chain = new FilterChain();

    @Test
    public void headAndTailSkipARepeatAtThatEndOnly() {
        chain.addTailFilter(a);
        chain.addTailFilter(a);
        chain.addHeadFilter(b);
        chain.addHeadFilter(b);
        // The second tail add of a and the second head add of b are skipped, giving [b, a].
        assertEquals(Arrays.asList(b, a), chain.lineFilter.getFilters());
        chain.addTailFilter(b);
        chain.addHeadFilter(a);
        // b may go at the tail because the tail is a; a may go at the head because the head is b.
        assertEquals(Arrays.asList(a, b, a, b), chain.lineFilter.getFilters());
    }

    @Test
    public void addFiltersAddsRepeatsAndRemoveTakesOne() {
        chain.addTailFilter(a);
        chain.addFilters(Arrays.asList(a, b, b));
        assertEquals(Arrays.asList(a, a, b, b), chain.lineFilter.getFilters());
        chain.removeFilter(a);
        // Only one of the two a filters goes, leaving [a, b, b].
        assertEquals(Arrays.asList(a, b, b), chain.lineFilter.getFilters());
    }
}
