/*
 * Loads lists of countries, states, languages and messages from XML resources on the class path,
 * and builds util objects from their elements. Each public getter sets the resource path and
 * clears its own list field. It then calls getElements, which parses the file with JDOM, fills
 * that list field and returns it. Countries and languages are returned as sorted copies when an
 * order string was found through I18N. The list fields persist between calls, so getStates(String)
 * only finds anything after getCountries has filled countries.
 */
package com.sun.cns.basicreg.wizard;

import com.sun.cns.basicreg.wizard.util.Country;
import com.sun.cns.basicreg.wizard.util.I18N;
import com.sun.cns.basicreg.wizard.util.Language;
import com.sun.cns.basicreg.wizard.util.Message;
import com.sun.cns.basicreg.wizard.util.State;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * This class is responsible for collecting various data from the respective static xml files.
 */
public class Collector {

    /**
     * I18N key for the language order string; when the lookup returns null, languages keep the
     * order in which they appear in the file.
     */
    private static final String I18N_LANGUAGE_ORDER_KEY = "_i18n.language.order";
    private static final String I18N_COUNTRY_ORDER_KEY = "_i18n.country.order";

    /**
     * Singleton instance
     */
    private static Collector instance = null;

    /**
     * A List to hold Countries
     */
    ArrayList countries = new ArrayList();

    /**
     * A List to hold States
     */
    ArrayList states = new ArrayList();

    /**
     * A List to hold Languages
     */
    ArrayList languages = new ArrayList();

    /**
     * A List to hold Messages
     */
    ArrayList messages = new ArrayList();

    /* The resource path of the xml file to read */
    private String identifier;

    /** The language sort order */
    private String languageOrder = null;

    /** The country sort order */
    private String countryOrder = null;

    /**
     * Get the singleton instance.
     */
    public static Collector getInstance() {
        // Created lazily on the first call, and later calls return that same object, so its list
        // fields are shared by every caller that uses getInstance.
        if (instance == null) instance = new Collector();
        return instance;
    }

    /**
     * Constructor.
     */
    public Collector() { }

    /**
     * Constructor.
     *
     * @param identifier the identifier (resource path)
     */
    public Collector(String identifier) {
        // Every getter overwrites identifier with its fixed resource path, so this value only
        // lasts until the first getter call.
        this.identifier=identifier;
    }

    public List getCountries() {
        identifier = "wizards/country.xml";

        // The default is null, so countries are sorted only when this key resolves to a value.
        countryOrder = I18N.getCountryValueString(I18N_COUNTRY_ORDER_KEY, null);
        // Cleared before parsing; otherwise a repeated call would append a second copy of every
        // country.
        countries.clear();
        return getElements(identifier, "country");
    }

    public List getStates() {
        identifier = "wizards/state.xml";

        states.clear();
        return getElements(identifier, "state");
    }

    public List getLanguages() {
        identifier = "wizards/language.xml";

        languageOrder = I18N.getLanguageValueString(I18N_LANGUAGE_ORDER_KEY, null);
        languages.clear();
        return getElements(identifier, "language");
    }

    /**
     * Like the other getters, this one clears its list first.
     */
    public List getMessages() {
        identifier = "wizards/message.xml";
        messages.clear();
        return getElements(identifier, "message");
    }

        
    /**
     * Opens the resource through the class loader and parses it. Each child of the root named type
     * is turned into an object and appended to the matching list field. A parse or IO error is
     * printed to stderr and leaves document null, so the already cleared list comes back empty. A
     * type outside the four handled names returns null.
     */
    private List getElements(String identifier, String type) {
        
        ClassLoader classLoader = this.getClass().getClassLoader();
        InputStream inputStream = classLoader.getResourceAsStream(identifier);
        
        SAXBuilder builder = new SAXBuilder();
        Document document = null;
        try {
            document = builder.build(inputStream);
        }catch(JDOMException e){
            System.err.println(e.getMessage());
        } catch(IOException e) {
            System.err.println(e.getMessage());
        }
        if(document != null) {
            Element rootElm = document.getRootElement();
            List elms = rootElm.getChildren(type);
            Iterator i = elms.iterator();
            while(i.hasNext()) {
                if(type.equalsIgnoreCase("message")){
                    messages.add(createMessage( (Element)i.next() ));
                } else if(type.equalsIgnoreCase("state")){
                    states.add(createState( (Element)i.next() ));
                } else if(type.equalsIgnoreCase("country")) {
                    countries.add(createCountry( (Element)i.next() ));
                } else if(type.equalsIgnoreCase("language")) {
                    languages.add(createLanguage( (Element)i.next() ));
                }
            }
        }
        if(type.equalsIgnoreCase("message")){
            return messages;
        } else if(type.equalsIgnoreCase("state")){
            return states;
        } else if(type.equalsIgnoreCase("country")) {
            // The sorted result is a new ArrayList, so the countries field keeps file order;
            // getStates(String) searches that field.
            if ((countries != null) && (countryOrder != null)) {
                Country[] countryArray = (Country[])
                    countries.toArray(new Country[0]);
                Arrays.sort(countryArray, new CountryComparator());
                return new ArrayList(Arrays.asList(countryArray));
            }
            return countries;
        } else if(type.equalsIgnoreCase("language")) {
            if ((languages != null) && (languageOrder != null)) {
                Language[] languageArray = (Language[])
                    languages.toArray(new Language[0]);
                Arrays.sort(languageArray, new LanguageComparator());
                return new ArrayList(Arrays.asList(languageArray));
            }
            return languages;
        }
               
        return null;
    }

    /**
     * Case-insensitive linear search over the countries filled by the last getCountries call.
     * Returns null when no name matches, including when countries is still empty.
     */
    public List getStates(String country) {
        Iterator i = countries.iterator();
        while(i.hasNext()) {
            Country current = (Country)i.next();
            if( current.getName().equalsIgnoreCase(country) )
                return current.getStates();
        }
        return null;
    }
    
    /**
     * The display name is looked up in I18N under the name attribute with spaces turned into dots,
     * falling back to the raw name; for example, "New Zealand" uses the key "New.Zealand". Nested
     * state elements become this country's states.
     */
    private Country createCountry(Element element) {
        //Create a country object
        Country result =
            new Country(I18N.getCountryValueString(
                            element.getAttributeValue("name").replaceAll(" ","."),
                            element.getAttributeValue("name")),
                        element.getAttributeValue("code"));
        
        List stateElms = element.getChildren("state");
        
        //Fill the provinces
        Iterator i = stateElms.iterator();
        while(i.hasNext())
            result.addState(createState( (Element)i.next() ));
        
        return result;
    }

    private State createState(Element element) {
        State result = new State(element.getText(), element.getAttributeValue("code"));
        return result;
    }
    
    
    /**
     * Same key scheme as createCountry, but the element text supplies the name instead of an
     * attribute.
     */
    private Language createLanguage(Element element) {
        Language result =
            new Language(I18N.getLanguageValueString(
                             element.getText().replaceAll(" ","."),
                             element.getText()),
                         element.getAttributeValue("code"));
        return result;
    }

    private Message createMessage(Element element) {
        Message result = new Message(element.getText(), element.getAttributeValue("code"));
        return result;
    }

    /** The language comparator */
    class LanguageComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            if ((languageOrder == null) || (obj1 == null) || (obj2 == null))
                return 0;
            String lowerLanguageOrder = languageOrder.toLowerCase();
            String lowerLangCode1 = ((Language) obj1).getCode().toLowerCase();
            String lowerLangCode2 = ((Language) obj2).getCode().toLowerCase();
            // Orders by position in the order string. With order "fr,en,de", "fr" is at 0 and "en"
            // at 3, so compare(en, fr) returns 3 and "fr" sorts first. A code missing from the
            // string gets -1 and sorts ahead of all listed codes.
            int langCode1Index = lowerLanguageOrder.indexOf(lowerLangCode1);
            int langCode2Index = lowerLanguageOrder.indexOf(lowerLangCode2);
            return (langCode1Index - langCode2Index);
        }
    }

    /** The country comparator */
    class CountryComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {
            if ((countryOrder == null) || (obj1 == null) || (obj2 == null))
                return 0;
            String lowerCountryOrder = countryOrder.toLowerCase();
            String lowerCountryCode1 = ((Country) obj1).getCode().toLowerCase();
            String lowerCountryCode2 = ((Country) obj2).getCode().toLowerCase();
            // Same position scheme as LanguageComparator, applied to country codes and the country
            // order string.
            int countryCode1Index = lowerCountryOrder.indexOf(lowerCountryCode1);
            int countryCode2Index = lowerCountryOrder.indexOf(lowerCountryCode2);
            return (countryCode1Index - countryCode2Index);
        }
    }
}
