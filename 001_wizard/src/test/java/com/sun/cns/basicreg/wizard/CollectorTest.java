/*
 * Checks the lists Collector builds from its bundles and files. Countries and languages come in
 * bundle order, each country has its own states, and states can be looked up by a lowercase
 * country name; the full state list is checked as well.
 */
package com.sun.cns.basicreg.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.cns.basicreg.wizard.util.Country;

import java.util.List;

import org.junit.Test;

public class CollectorTest {

    @Test
    public void countriesComeInTheBundleOrderWithTheirOwnStates() {
        Collector collector = new Collector();
        List countries = collector.getCountries();
        assertTrue(countries.toString().startsWith(
            "[United States, Canada, United Kingdom, Ireland, Australia, New Zealand, India,"));
        // The first country is the United States with code US; its states are only the seven
        // entries attached to that country.
        Country us = (Country) countries.get(0);
        assertEquals("US", us.getCode());
        assertEquals("[Alaska, California, Colorado, Massachusetts, New York, Texas, Washington]",
            us.getStates().toString());
        assertEquals("[Alberta, British Columbia, Manitoba, New Brunswick, Newfoundland and Labrador,"
            + " Nova Scotia, Ontario, Prince Edward Island, Quebec, Saskatchewan]",
            collector.getStates("canada").toString());
        // a second call gives the same list, not a doubled one
        assertEquals(countries.size(), collector.getCountries().size());
    }

    @Test
    public void languagesComeInTheBundleOrderAndStatesInFileOrder() {
        // Works on the shared instance from getInstance, while the other test builds its own
        // Collector.
        Collector collector = Collector.getInstance();
        assertEquals("[English, French, German, Spanish, Italian, Portuguese, Swedish, Japanese,"
            + " Korean, Chinese]", collector.getLanguages().toString());
        List states = collector.getStates();
        // Fifty-one entries from Alabama to Wyoming: the whole state file in file order, not the
        // seven states of the US country.
        assertEquals(51, states.size());
        assertEquals("Alabama", states.get(0).toString());
        assertEquals("Wyoming", states.get(50).toString());
    }
}
