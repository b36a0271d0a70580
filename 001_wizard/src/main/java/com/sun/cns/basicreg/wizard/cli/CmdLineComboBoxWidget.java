/*
 * Builds a command-line combo box from an XML content element and keeps its choices as child
 * widgets. The long constructor parses attribute strings into inherited state fields. It then
 * fills the choice list in one of two ways: by calling a class method through reflection when load
 * is "yes", or by turning each child element into a widget. Within this class, entries enter the
 * list only through addWidget, which drops repeated select texts. The default value is applied
 * only after the list is filled, because applying it marks matching entries as selected.
 */
package com.sun.cns.basicreg.wizard.cli;

import com.sun.cns.basicreg.wizard.Collector;
import com.sun.cns.basicreg.wizard.ComboBoxWidget;
import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.SelectWidget;
import com.sun.cns.basicreg.wizard.Widget;
import com.sun.cns.basicreg.wizard.WidgetType;
import com.sun.cns.basicreg.wizard.util.I18N;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class CmdLineComboBoxWidget extends CmdLineWidget
   implements Widget, ComboBoxWidget {
   /**
    * Child widgets in insertion order; getWidgets returns this same list, so callers see later
    * additions.
    */
   private List widgets = new ArrayList();
   private String title;
   private String displayTitle;
   private String load;
   private int size;
   /**
    * Fallback parsed when the size attribute is null or empty, so a size of "" gives 10.
    */
   private static String defaultSize = "10";

   public CmdLineComboBoxWidget(String title) {
      this.title = title;
      this.displayTitle = title;
   }

   public CmdLineComboBoxWidget(Form form, String title, String reload, Element content, String required, String editable, String scrollable, String load, String defaultValue, String size, String pattern, String patternError, String match, String matchError, String note, String fontSize, String fontStyle, String id, String newRow, String fontColor, String s508Name, String s508Desc, String mnemonic) {
      this.form = form;
      this.title = title;
      this.reload = reload != null && reload.equalsIgnoreCase("yes");
      this.defaultValue = defaultValue;
      this.validPattern = pattern;
      this.patternError = patternError;
      this.validMatch = match;
      this.matchError = matchError;
      // A non-numeric size throws NumberFormatException out of the constructor.
      if(size != null && size.length() > 0) {
         this.size = Integer.parseInt(size);
      } else {
         this.size = Integer.parseInt(defaultSize);
      }

      List widgetElms = content.getChildren();
      // In load mode, only children whose name matches REFLECTION are used, with className and
      // methodName read as child element texts; all other children are ignored.
      if(load != null && load.equalsIgnoreCase("yes")) {
         // Entries are loaded at runtime through reflection elements
         Iterator i = widgetElms.iterator();
         while (i.hasNext()) {
            Element widgetElm = (Element)i.next();
            String name = widgetElm.getName();
            String className = widgetElm.getChildText("className");
            String methodName = widgetElm.getChildText("methodName");
            if(name.equalsIgnoreCase(WidgetType.REFLECTION.toString())) {
               this.processReflectionWidget(className, methodName);
            }
         }
      } else {
         // Otherwise every child becomes a widget; an unrecognised element name still yields a
         // CmdLineUnknownWidget holding the element text.
         Iterator i = widgetElms.iterator();

         while (i.hasNext()) {
            this.addWidget(this.createWidget((Element)i.next()));
         }
      }

      if(required != null && required.equalsIgnoreCase("yes")) {
         this.required = true;
         // Required titles get a localized prefix; optional titles get a single leading space
         // instead.
         this.displayTitle = new StringBuffer().append(I18N.getString("is.required.lbl")).append(title).toString();
      } else {
         this.required = false;
         this.displayTitle = new StringBuffer().append(" ").append(title).toString();
      }

      // Editable defaults to true when the attribute is absent, unlike scrollable, which defaults
      // to false.
      this.editable = editable == null || editable.equalsIgnoreCase("yes");
      if(scrollable != null && scrollable.equalsIgnoreCase("yes")) {
         this.scrollable = true;
      } else {
         this.scrollable = false;
      }

      // This must come after the list is filled, since it can only select entries that already
      // exist; the defaultValue field was already set above either way.
      if(defaultValue != null && defaultValue.length() > 0) {
         this.setDefaultValue(defaultValue);
      }

      this.note = note;
      this.fontStyle = fontStyle;
      if(fontSize != null) {
         // A missing font size means 0, while a non-numeric one throws.
         this.fontSize = Integer.parseInt(fontSize);
      } else {
         this.fontSize = 0;
      }

      this.id = id;
      // Only "no" (any case) turns newRow off; a missing or other value keeps it on.
      if(newRow != null && newRow.equalsIgnoreCase("no")) {
         this.newRow = false;
      } else {
         this.newRow = true;
      }

      this.fontColor = fontColor;
      this.s508Name = s508Name;
      this.s508Desc = s508Desc;
      this.mnemonic = mnemonic;
   }

   /**
    * Marks each select entry whose text equals defaultValue, ignoring case, as selected, so "red"
    * selects "Red". Earlier selections are not cleared, and the field is updated only on a match.
    */
   public void setDefaultValue(String defaultValue) {
      Iterator i = this.widgets.iterator();

      while (i.hasNext()) {
         Widget widgetInBox = (Widget)i.next();
         if(widgetInBox instanceof SelectWidget && ((CmdLineSelectWidget)widgetInBox).getText().equalsIgnoreCase(defaultValue)) {
            ((CmdLineSelectWidget)widgetInBox).setSelected(true);
            this.defaultValue = defaultValue;
         }
      }

   }

   /**
    * Loads the named class, calls its no-argument static getInstance, and then calls the named
    * no-argument method on that instance. Any exception is printed to stderr and leaves result
    * null, so no entries are added.
    */
   private void processReflectionWidget(String className, String methodName) {
      List newWidgets = new ArrayList();
      Object result = null;
      Collector collector = null;

      try {
         Class clazz = Class.forName(className);
         Method getInstance = clazz.getMethod("getInstance", (Class[])null);
         Object object = getInstance.invoke((Object)null, (Object[])null);
         Method method = clazz.getMethod(methodName, (Class[])null);
         result = method.invoke(object, (Object[])null);
      } catch (Exception e) {
         System.err.println(e.getMessage());
      }

      // Only a List result is used; each element's toString becomes a select entry, so duplicates
      // collapse in addWidget.
      if(result != null && result instanceof List) {
         List results = (List)result;
         Iterator j = results.iterator();

         while (j.hasNext()) {
            this.addWidget(this.createWidget(WidgetType.SELECT.toString(), j.next().toString()));
         }
      }

   }

   /**
    * Any type other than SELECT yields an unknown widget with empty text.
    */
   private Widget createWidget(String type, String value) {
      Widget result = new CmdLineUnknownWidget("");
      if(type.equalsIgnoreCase(WidgetType.SELECT.toString())) {
         result = new CmdLineSelectWidget(value);
      }

      return result;
   }

   private Widget createWidget(Element element) {
      Widget result = new CmdLineUnknownWidget("");
      String name = element.getName();
      if(name.equalsIgnoreCase(WidgetType.SELECT.toString())) {
         // The select text comes from the element body, and the attributes are looked up by
         // lowercase names such as "fontsize"; the trailing ten parameters are passed as null.
         result = new CmdLineSelectWidget(this.form, CmdLineWizard.getText(element), CmdLineWizard.getAttributeValue(element, "reload"), CmdLineWizard.getAttributeValue(element, "id"), CmdLineWizard.getAttributeValue(element, "required"), CmdLineWizard.getAttributeValue(element, "editable"), CmdLineWizard.getAttributeValue(element, "pattern"), CmdLineWizard.getAttributeValue(element, "patternError"), CmdLineWizard.getAttributeValue(element, "match"), CmdLineWizard.getAttributeValue(element, "matchError"), CmdLineWizard.getAttributeValue(element, "note"), CmdLineWizard.getAttributeValue(element, "fontsize"), CmdLineWizard.getAttributeValue(element, "fontstyle"), CmdLineWizard.getAttributeValue(element, "newrow"), CmdLineWizard.getAttributeValue(element, "fontcolor"), (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null);
      } else if(name.equalsIgnoreCase(WidgetType.REFLECTION.toString())) {
         // Reflection children read their raw attributes directly rather than through the
         // CmdLineWizard helpers.
         result = new CmdLineReflectionWidget(element.getAttributeValue("type"), element.getAttributeValue("className"), element.getAttributeValue("methodName"));
      } else {
         result = new CmdLineUnknownWidget(CmdLineWizard.getText(element));
      }

      return result;
   }

   public String getTitle() {
      return this.title;
   }

   public String getDisplayTitle() {
      return this.displayTitle;
   }

   public void setTitle(String value) {
      this.title = value;
   }

   public List getWidgets() {
      return this.widgets;
   }

   /**
    * A null widget is ignored. Only a SELECT widget is checked for duplicates, and only against
    * entries of the same type with exactly equal, case-sensitive text; for example, "Red" after
    * "Red" is dropped, while "red" is kept.
    */
   public void addWidget(Widget widget) {
      if(widget != null) {
         WidgetType type = widget.getType();
         String text = widget.getText();
         boolean exists = false;

         // Skip select entries whose text is already present
         for (Iterator i = this.widgets.iterator(); i.hasNext(); ) {
            Widget existingWidget = (Widget)i.next();
            if(widget.getType() == WidgetType.SELECT && text != null && text.equals(existingWidget.getText()) && type == existingWidget.getType()) {
               exists = true;
               break;
            }
         }

         if(!exists) {
            this.widgets.add(widget);
         }

      }
   }

   public WidgetType getType() {
      return WidgetType.COMBOBOX;
   }

   /**
    * getText, setText, getTitle and setTitle all share the title field; displayTitle is not
    * updated by the setters.
    */
   public String getText() {
      return this.title;
   }

   public void setText(String text) {
      this.title = text;
   }

   public void draw() {
   }

   public int getSize() {
      return this.size;
   }
}
