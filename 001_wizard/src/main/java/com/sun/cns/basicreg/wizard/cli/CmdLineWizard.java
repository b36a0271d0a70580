/*
 * Runs a text-mode wizard built from an XML resource on the class path. initialize parses each
 * form element into a CmdLineForm holding command-line widgets, and the navigation methods move
 * one shared index through that list. The first time a form is fetched, its reflection widgets are
 * expanded: a named class is instantiated, a no-argument method on it is called, and its results
 * become ordinary widgets, with XML results optionally rendered to HTML for other forms. Per-form
 * reload flags are kept, by form identifier, in the object returned by
 * CmdLineGlobalObject.getInstance(), so a later wizard can restore them. When a form names
 * outforms, those forms' answers are gathered into a JDOM document and passed to adapter classes
 * looked up by name, and the adapters' response documents are reduced to a ResponseError code.
 */
package com.sun.cns.basicreg.wizard.cli;

import com.sun.cns.basicreg.common.CmdLineGlobalObject;
import com.sun.cns.basicreg.common.CommonUtil;
import com.sun.cns.basicreg.wizard.ComboBoxWidget;
import com.sun.cns.basicreg.wizard.Controller;
import com.sun.cns.basicreg.wizard.Form;
import com.sun.cns.basicreg.wizard.HTMLWidget;
import com.sun.cns.basicreg.wizard.RadioBoxWidget;
import com.sun.cns.basicreg.wizard.ReflectionWidget;
import com.sun.cns.basicreg.wizard.ResponseWidget;
import com.sun.cns.basicreg.wizard.SelectWidget;
import com.sun.cns.basicreg.wizard.Widget;
import com.sun.cns.basicreg.wizard.WidgetType;
import com.sun.cns.basicreg.wizard.Wizard;
import com.sun.cns.basicreg.wizard.util.DocOutputter;
import com.sun.cns.basicreg.wizard.util.I18N;
import com.sun.cns.basicreg.wizard.util.MessageTable;
import com.sun.cns.basicreg.wizard.util.Response;
import com.sun.cns.basicreg.wizard.util.ResponseError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.jdom.transform.XSLTransformer;

public class CmdLineWizard implements Wizard {

    /**
     * Class-path resource name of the wizard XML. initialize reads it and getIdentifier returns
     * it.
     */
    private String identifier;
    /**
     * Comes from the root element's outputFile attribute. createDoc copies it into the output
     * document, and getDocument uses it as the default file-name prefix.
     */
    private String outputFile;
    /**
     * Forms in document order. index and every position-based lookup refer to this list.
     */
    private ArrayList forms;
    /**
     * Stays -1 until a form is fetched, so isFirstForm and isLastForm return false before the
     * first navigation call.
     */
    private int index = -1;
    private String cmdLineArgument;
    private String title;
    /**
     * Form identifiers taken from the last output(Form) call. While it is null, isInOutForms
     * rejects every form and buildWizardDocument returns null.
     */
    private ArrayList outForms;
    /**
     * Cleared at the start of each buildWizardDocument and set when an included widget is flagged
     * as asset. outCall reads it to decide whether to register an asset after the user step.
     */
    private boolean outAsset = false;
    /**
     * Taken from the asset adapter's response text. createDoc writes it into every built document,
     * and buildWizardDocument runs before outCall, so a document carries the id from an earlier
     * successful call.
     */
    private String assetId;
    private boolean requiredToWait = false;
    private boolean waitForOtherJobCompleted = false;
    /**
     * Shared holder for reload flags, properties and the assetRegistered flag. Assigned in
     * initialize, which every constructor calls, so the other methods can use it.
     */
    private CmdLineGlobalObject globalObject = null;
    /**
     * Last reload flag restored from the global map in initialize.
     */
    private boolean formReload = false;
    /**
     * Prefix that marks a label or attribute value as an I18N key for getI18NValue.
     */
    private static final String I18N_KEY_FLAG = "_i18n";

    private static final Logger LOG = Logger.getLogger(CmdLineWizard.class.getName());

    /**
     * Scratch values rewritten by convertXML2HTML and getDocument each time they build an output
     * file name. No shown method reads them after that call.
     */
    String location = null;
    boolean dateTimeStampBoolean = false;
    String fileNamePrefix = null;
    String fileNameSuffix = null;
    String filePattern = null;
    String dateTimeStamp = null;
    // set when the first form holds reloadable reflection widgets that still need filling in
    boolean forceToReload = false;
    /**
     * Set by outcall "2" when asset registration fails and cleared when it succeeds. On the next
     * outcall "2", authentication is tried first, and the user is registered only if
     * authentication reports errors.
     */
    private boolean AssetRegistrationFailed = false;

    /**
     * Uses "profile" as the command-line argument. All loading happens in initialize, so the forms
     * exist as soon as the constructor returns.
     */
    public CmdLineWizard(String identifier) {

        this.identifier = identifier;
        cmdLineArgument = "profile";
        initialize();
    }

    public CmdLineWizard(String identifier, String cmdLineArgument) {

        this.identifier = identifier;
        this.cmdLineArgument = cmdLineArgument;
        initialize();
    }

    public String getIdentifier() {

        return identifier;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Re-runs the reload-marked reflection widgets of the form at indexForm, but only when that
     * form's reload flag is set. It then clears the flag on the form and in the global map under
     * the form's identifier, so later visits and later wizard instances skip the call. An empty
     * list or an index outside 0..size-1, including -1, returns false without touching anything.
     */
    public boolean reloadFormIfNeeded(int indexForm) {
        LOG.info("RELOAD FORM " + indexForm + " ?");
        LOG.info("FORM SIZE = " + forms.size());
        Form form = null;
        if (!forms.isEmpty() && indexForm >= 0 && indexForm <= forms.size()-1) {

            form = (Form) forms.get(indexForm);
            
            if (form.isReLoad()) {
                LOG.info("YES - RELOAD FORM  " + indexForm);
                fillInRequestedForm(form);
                globalObject.forms.put(getFormIdentifier(indexForm), new Boolean(false));
                form.setReLoad(false);
                return true;
            }
        }
        LOG.info("NO - RELOAD FORM " + indexForm);
        return false;
    }

    /**
     * True only while index is 0 and at least one form exists.
     */
    public boolean isFirstForm() {
        boolean result = false;

        if (!forms.isEmpty()) {
            if (index == 0) {
                result = true;
            }
        }

        return result;
    }

    public boolean isLastForm() {

        boolean result = false;

        if (!forms.isEmpty()) {
            if (index == forms.size() - 1) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Compares identifiers rather than references, so any form that shares the last form's
     * identifier counts as last.
     */
    public boolean isLastForm(Form form) {

        boolean result = false;

        if (!forms.isEmpty()) {

            Form lastForm = (Form) forms.get(forms.size() - 1);

            if (lastForm.getFormIdentifier().equals(form.getFormIdentifier())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Moves index to 0 before expanding reflection widgets. processReflectionWidgets returns at
     * once for forms already marked processed, so the expansion runs once per form however often
     * it is navigated to.
     */
    public Form getFirstForm() {

        Form firstForm = null;

        if (!forms.isEmpty()) {


            firstForm = (Form) forms.get(0);
            index = 0;
            processReflectionWidgets(firstForm,index);
            firstForm.setProcessed(true);
        }

        return firstForm;

    }

    public Form getLastForm() {

        Form lastForm = null;
        // lastIndex is -1 for an empty list but is only used after the empty check.
        int lastIndex = forms.size() - 1;

        if (!forms.isEmpty()) {

            lastForm = (Form) forms.get(lastIndex);
            index = lastIndex;
            processReflectionWidgets(lastForm,index);
            lastForm.setProcessed(true);

        }

        return lastForm;

    }

    /**
     * Steps back one form and moves index with it. At index 0 it stays on form 0 and returns that
     * form again. For example, index 2 returns form 1 and sets index to 1.
     */
    public Form getPreviousForm() {
        Form previousForm = null;
        int previousFormIndex = index - 1;

        if (!forms.isEmpty()) {

            if (previousFormIndex > -1) {

                previousForm = (Form) forms.get(previousFormIndex);
                index = previousFormIndex;

            } else {

                previousForm = (Form) forms.get(index);
            }
            processReflectionWidgets(previousForm,index);
            previousForm.setProcessed(true);

        }

        return previousForm;

    }

    /**
     * Returns the form at the current index, expanding its reflection widgets the first time.
     */
    public Form getCurrentForm() {

        Form currentForm = null;

        if (!forms.isEmpty()) {

            currentForm = (Form) forms.get(index);
            processReflectionWidgets(currentForm,index);
            currentForm.setProcessed(true);

        }

        return currentForm;
    }

    /**
     * Advances one form. At the last form, index stays put and the last form is returned again.
     */
    public Form getNextForm() {

        Form nextForm = null;
        int nextFormIndex = index + 1;

        if (!forms.isEmpty()) {

            if (nextFormIndex < forms.size()) {

                nextForm = (Form) forms.get(nextFormIndex);
                index = nextFormIndex;
                LOG.info("index = "+index);
                processReflectionWidgets(nextForm,index);
                nextForm.setProcessed(true);

            } else {

                nextForm = (Form) forms.get(index);

            }


        }
        // forceToReload is set when the first form was expanded with reload-marked reflection
        // widgets. The first forward move then fills in form 0 and clears its flag both locally
        // and in the global map.
        if (forceToReload) {
           forceToReload = false;
           Form form = (Form) forms.get(0);
           fillInRequestedForm(form);
           globalObject.forms.put(getFormIdentifier(0), new Boolean(false));
           form.setReLoad(false);
        }

        return nextForm;
    }

    /**
     * Variant of getNextForm. It runs the reload check on the form it moves to, and it does not
     * act on forceToReload.
     */
    public Form getNextFormForCLI() {

        Form nextForm = null;
        int nextFormIndex = index + 1;

        if (!forms.isEmpty()) {

            if (nextFormIndex < forms.size()) {

                nextForm = (Form) forms.get(nextFormIndex);
                index = nextFormIndex;
                processReflectionWidgets(nextForm,index);
                nextForm.setProcessed(true);
                
                // setProcessed(true) has just run, so this test depends only on the form's reload
                // flag.
                if(nextForm.isReLoad() && nextForm.isProcessed()) {
                    reloadFormIfNeeded(index);
                }

            } else {

                nextForm = (Form) forms.get(index);

            }


        }

        return nextForm;
    }

    /**
     * Looks the form up by identifier, ignoring case, and makes it current. An unknown identifier
     * returns null and leaves index unchanged.
     */
    public Form getForm(String formIdentifier) {

        Form nextForm = null;
        Iterator i;
        int nextFormIndex = 0;

        i = forms.iterator();

        while (i.hasNext()) {

            nextForm = (Form) i.next();
            String formId = nextForm.getFormIdentifier();

            if ((formId != null &&
                    formId.equalsIgnoreCase(formIdentifier))) {

                index = nextFormIndex;
                processReflectionWidgets(nextForm,index);
                // This check runs before setProcessed(true), so it fires only if an earlier fetch
                // had already marked the form processed.
                if(nextForm.isReLoad() && nextForm.isProcessed()) {
                    reloadFormIfNeeded(index);
                }
                nextForm.setProcessed(true);
                return nextForm;

            } else {

                nextFormIndex++;

            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive lookup. Unlike getForm, it neither moves index nor expands reflection
     * widgets.
     */
    public Form getFormById(String formId) {
        
        if (formId == null) {
            return null;
	} else {

	    Iterator i = forms.iterator();
	    
	    while (i.hasNext()) {
		
		Form aForm = (Form)i.next();
		String aFormId = aForm.getFormIdentifier();
		if ((aFormId != null && aFormId.equals(formId))) {
		    return aForm;
		}
	    }
	    return null;
	}
    }

   /**
    * Position-based lookup that is also used to build the keys of the global reload map. It
    * returns null when the position is out of range or when the form at that position has no
    * identifier.
    */
   public String getFormIdentifier(int formIndex) {

        String aFormId = null;
        int nextFormIndex = 0;

        Iterator i = forms.iterator();

        while (i.hasNext()) {

            Form aForm = (Form)i.next();
             aFormId = aForm.getFormIdentifier();
             
            if (aFormId != null && nextFormIndex == formIndex) {
                return aFormId;
            } else {
                nextFormIndex++;
            }
        }
        return null;
    }

    /**
     * No bounds check. The form getters later pass this value straight to forms.get.
     */
    public void setFormIndex(int index) {
        this.index = index;
    }

    /**
     * Case-insensitive match, the same as getForm. An unknown identifier prints an error to
     * standard output and returns -1.
     */
    public int getFormIndex(String formIdentifier) {

        Form nextForm = null;
        int nextFormIndex = 0;
        Iterator i;

        i = forms.iterator();

        while (i.hasNext()) {

            nextForm = (Form) i.next();

            String formId = nextForm.getFormIdentifier();

            if ((formId != null &&
                    formId.equalsIgnoreCase(formIdentifier))) {

                return nextFormIndex;

            } else {

                nextFormIndex++;
            }

        }

        System.out.println("ERROR:  unknown form identifier: " + formIdentifier);
        return -1;

    }

    private void fillInForm(Form form) {

         fillInRequestedForm(form);
    }

    /**
     * For each reflection widget marked reload, loads the named class, creates it through its
     * public no-argument constructor, and calls the named no-argument method. Any exception is
     * printed and leaves result null, so those widgets keep their current text.
     */
    private void fillInRequestedForm(Form form) {
        Iterator i;
        List widgets = form.getWidgets();

        i = widgets.iterator();

        while (i.hasNext()) {

            Widget widget = (Widget) i.next();

            if ((widget instanceof ReflectionWidget) && widget.isReload()) {

                Class clazz;
                Constructor constructor;
                Object object;
                Method method;
                Object result = null;

                ReflectionWidget reflectWidget = (ReflectionWidget) widget;

                try {

                    clazz = Class.forName(reflectWidget.getClassName());
                    constructor = clazz.getConstructor(null);
                    object = constructor.newInstance(null);
                    method = clazz.getMethod(reflectWidget.getMethodName(), null);
                    result = method.invoke(object, null);

                } catch (Exception e) {

                    System.err.println(e.getMessage());
                }

                String content = null;
                if (result != null) {

                    // A List result gives one temporary widget per element. Each element's text
                    // overwrites every reload widget with the same id, so with several elements
                    // the last one's text remains. The HTML conversions also run once per element.
                    if (result instanceof List) {

                        List results = (List) result;
                        Iterator j = results.iterator();

                        while (j.hasNext()) {

                            content = j.next().toString();
                            LOG.finest("content = " + content);

                            reLoadWidget(form, createWidget(reflectWidget.getTargetType(), content,
                                    widget.getId(), widget.getParentId(), widget.isAsset(), widget.isReload(),widget.getHTMLFormId(),widget.getLimitedHTMLFormId()));
                            if (widget.getHTMLFormId()!= null) {
                                StringReader stringReader = new StringReader(content);
                                convertXML2HTML(stringReader,widget.getHTMLFormId(),"F");
                            }
                            if (widget.getLimitedHTMLFormId()!= null) {
                                StringReader stringReader = new StringReader(content);
                                convertXML2HTML(stringReader,widget.getLimitedHTMLFormId(),"P");
                            }

                        }
                    } else if (result instanceof Object) {
                        
                        content = result.toString();
                        LOG.finest("jaxta content = " + result.toString());

                        reLoadWidget(form, createWidget(reflectWidget.getTargetType(), content,
                                widget.getId(), widget.getParentId(), widget.isAsset(), widget.isReload(),widget.getHTMLFormId(),widget.getLimitedHTMLFormId()));

                    }
                }
            }
        }
    }

    /**
     * Copies only the text of newWidget into existing reload-marked widgets whose id equals its
     * id. Widgets without an id, or not marked reload, are left unchanged.
     */
    private void reLoadWidget(Form form, Widget newWidget) {

        Iterator i;
        LOG.finest("==== inside reloadwidget =====");
        LOG.finest("==== new widget id =====" + newWidget.getId());
        LOG.finest("==== new widget text =====" + newWidget.getText());
        List widgets = form.getWidgets();

        i = widgets.iterator();
        while (i.hasNext()) {

            Widget widget = (Widget) i.next();
            LOG.finest("==== widget id =====" + widget.getId());
            if (widget.isReload()) {

                if ((widget.getId() != null &&
                        widget.getId().equals(newWidget.getId()))) {
                    widget.setText(newWidget.getText());
                    LOG.finest("replacing widget with = " + newWidget.getText());

                }
            }
        }
    }

    /**
     * Builds a text summary of every form except the last and places it in the last form's
     * information widgets. The call to getLastForm moves index to the last form.
     */
    private void fillInLastForm() {

        int index;
        Form form;
        StringBuffer information = new StringBuffer();

        for (index = 0; index < forms.size(); index++) {

            if (index < forms.size() - 1) {

                form = (Form) forms.get(index);
                printForm(form, information);

            }
        }

        printLastForm(information.toString());

    }

    /**
     * Appends one block per form: a line of 80 dashes, the title, two blank lines, then numbered
     * answers. Response widgets print as "1. Name: value", select widgets only when selected, and
     * radio or combo boxes print their title followed by each selected option on its own line.
     * HTML and other widget kinds add nothing.
     */
    private void printForm(Form form, StringBuffer textBuffer) {

        Iterator i;
        Widget widget;
        List widgets;
        int index = 1;
        String widgetText = "";
        List widgetsBox;
        int printIndex = 1;

        repeat("-", 80, textBuffer);
        textBuffer.append(form.getTitle() + "\n");
        textBuffer.append("\n");
        textBuffer.append("\n");

        widgets = form.getWidgets();

        i = widgets.iterator();

        while (i.hasNext()) {
            widget = (Widget) i.next();

            if (widget instanceof ResponseWidget) {

                textBuffer.append(printIndex++ + ". " +
                        widget.getText() + ": " +
                        ((ResponseWidget) widget).getResponse() + "\n");
                index++;

            } else if (widget instanceof SelectWidget) {

                if (((SelectWidget) widget).isSelected()) {
                    
                    textBuffer.append(printIndex++ + ". " + ((CmdLineSelectWidget) widget).getText() + "\n");
                }
                index++;
            } else if (widget instanceof HTMLWidget) {

                index++;
            } else if ((widget instanceof RadioBoxWidget) ||
                    (widget instanceof ComboBoxWidget)) {
                
                widgetsBox = null;

                // The casts assume command-line widget classes and that every option inside a box
                // is a SelectWidget.
                if (widget instanceof RadioBoxWidget) {
                    
                    textBuffer.append(printIndex++ + ". " + ((CmdLineRadioBoxWidget) widget).getTitle());
                    widgetsBox = ((CmdLineRadioBoxWidget) widget).getWidgets();

                } else if (widget instanceof ComboBoxWidget) {

                    textBuffer.append(printIndex++ + ". " + ((CmdLineComboBoxWidget) widget).getTitle());
					widgetsBox = ((CmdLineComboBoxWidget) widget).getWidgets();
				}

				textBuffer.append("\n");
				
				Iterator j = widgetsBox.iterator();
				
				int indexBox = 1;
				
				while (j.hasNext()) {

					Widget widgetInBox = (Widget) j.next();

					if (((SelectWidget) widgetInBox).isSelected()) {
						
						widgetText = widgetInBox.getText() + " ";
						textBuffer.append(widgetText + "\n");
					}
				}
				widgetText = "";
				index++;
			} else {

				index++;
			}
		}
		textBuffer.append("\n");
		textBuffer.append("\n");
	}

	/**
	 * Fetching the last form here also makes it current and expands it. Every information widget
	 * on it receives the same text.
	 */
	private void printLastForm(String text) {
		Iterator i;
		Form form;
		Widget widget;
		List widgets;

		form = getLastForm();

		widgets = form.getWidgets();

		i = widgets.iterator();

		while (i.hasNext()) {
			widget = (Widget) i.next();

			if (widget instanceof CmdLineInformationWidget) {
				((CmdLineInformationWidget) widget).setText(text);
			}
		}
	}

	/**
	 * Appends text times times, then a newline. For example, ("-", 80) adds one line of 80 dashes.
	 */
	private void repeat(String text, int times, StringBuffer textBuffer) {
		int i;

		for (i = 0; i < times; i++) {
			textBuffer.append(text);
		}

		textBuffer.append("\n");

	}

	/**
	 * CmdLineController drives the forms through this wizard and returns its result document. main
	 * treats null as failure.
	 */
	public Document run() {

		Document result;
		Controller controller;

		controller = new CmdLineController(this);

		result = controller.run();

		return result;
	}

	/**
	 * Reads the form's comma-separated outforms list into outForms. It then builds the output
	 * document from those forms and passes it to outCall with the form's outcall value.
	 */
	public ResponseError output(Form form) {
		Document wizardDocument = null;
		String outFormsData = null;
		String outCall = null;
		String result = null;
		ResponseError responseError;
		StringTokenizer st;

		// With no outforms, code "0" is returned and no adapter is called.
		outFormsData = form.getOutForms();

		if (outFormsData != null) {

			// Tokens are not trimmed. "a, b" yields "a" and " b", and " b" will not equal an
			// identifier "b" in isInOutForms.
			st = new StringTokenizer(outFormsData, ",");

			outForms = new ArrayList();

			try {

				while (st.hasMoreElements()) {
					String formEntity = (String) st.nextElement();
					outForms.add(formEntity);
				}
			} catch (NoSuchElementException e) {
				LOG.severe(CommonUtil.getStackTrace(e));
			}

			wizardDocument = output();

			outCall = form.getOutCall();

			LOG.finest("outForms = " + outForms);
			LOG.finest("outCall = " + outCall);

			responseError = outCall(outCall, wizardDocument);

		} else {

			responseError = new ResponseError(null, null, "0", null);

		}

		return responseError;
	}

	private Document output() {

		Document wizardDocument = null;

		wizardDocument = buildWizardDocument();

		return wizardDocument;
	}

	/**
	 * Dispatches on outCall, ignoring case. "1" authenticates and may register an asset, "2"
	 * registers the user and may register an asset, "3" stores LPS data, "4" authenticates and
	 * always registers an asset. Any other value yields code "9999" with severity "F". The result
	 * always carries the final code and severity. When an adapter reported errors, it also keeps
	 * the first error's text and type.
	 */
	public ResponseError outCall(String outCall, Document wizardDocument) {

		Response response = null;
		Document theDocument = null;
		String code = null;
		String severity = "";
		ResponseError responseError = null;
		String result = null;
		String token = null;

		if (outCall.equalsIgnoreCase("1")) {

			theDocument = authenticateUser(wizardDocument);

			response = constructResponse(theDocument);

			ArrayList errorList = response.getErrorList();
			// Authentication errors pass through unchanged, with no MessageTable lookup.
			if (!errorList.isEmpty()) {
				responseError = (ResponseError) errorList.get(0);
				code = responseError.getCode();
				severity = responseError.getSeverity();
			} else if (outAsset) {

				// On success the response text is the token that registerXMLAsset receives.
				token = response.getText();
				LOG.info("token from user management = " + token);

				theDocument = registerAsset(wizardDocument, token);
				response = constructResponse(theDocument);
				errorList = response.getErrorList();

				if (!errorList.isEmpty()) {
					responseError = (ResponseError) errorList.get(0);
					// Asset errors get "a" appended before the MessageTable lookup below. For
					// example, code "12" becomes "12a". If MessageTable maps "12a", the mapped
					// value is used, otherwise "9999" with severity "F".
					code = responseError.getCode() + "a";
					severity = responseError.getSeverity();

				} else {

					assetId = response.getText();
					code = "0";
					severity = "";

				}

				LOG.info("asset return code = " + code);

				// Success records the asset id and sets the shared assetRegistered flag.
				if (code.equals("0")) {

					assetId = response.getText();
					globalObject.assetRegistered = true;

				} else if (code != null) {

					assetId = null;
					result = MessageTable.getCode(code);

					if (result == null) {

						code = "9999";
						severity = "F";

					} else {

						code = result;

					}
				} else {

					code = "9999";
					severity = "F";
					assetId = null;

				}

			} else {

				// Authentication succeeded and no included widget asked for an asset, so no
				// further adapter call is made.
				code = "0";
				severity = "";

			}
		} // outcall 2
        else if (outCall.equalsIgnoreCase("2")) {

			ArrayList errorList = null;

			// After an earlier failed asset registration, authentication is tried first.
			// registerUser runs only if authentication reported errors.
			if (AssetRegistrationFailed) {

				theDocument = authenticateUser(wizardDocument);
				response = constructResponse(theDocument);
				errorList = response.getErrorList();
				if (!errorList.isEmpty()) {
					theDocument = registerUser(wizardDocument);
					response = constructResponse(theDocument);
					errorList = response.getErrorList();

				}
			} else {

				theDocument = registerUser(wizardDocument);
				response = constructResponse(theDocument);
				errorList = response.getErrorList();
			}


			// Only the first error of the response is used.
			if (!errorList.isEmpty()) {
				responseError = (ResponseError) errorList.get(0);
				code = responseError.getCode();
				severity = responseError.getSeverity();

			} else {
				code = "0";
				severity = "";

			}

			LOG.info("user return code = " + code);

			// The success token is the response text. A non-zero user code is mapped through
			// MessageTable without the "a" suffix and becomes null when no mapping exists.
			if (code.equals("0")) {

				token = response.getText();
				
			} else {

                code = MessageTable.getCode(code);
			}

            // The asset step runs only after a successful user step and only when an included
            // widget was flagged as asset.
            if (code != null && code.equals("0") && outAsset) {
                LOG.info("token from user management = " + token);

                theDocument = registerAsset(wizardDocument, token);
                response = constructResponse(theDocument);
                errorList = response.getErrorList();

                if (!errorList.isEmpty()) {

                    responseError = (ResponseError) errorList.get(0);
                    code = responseError.getCode();
                    severity = responseError.getSeverity();
                    
                } else {
                    code = "0";
                    severity = "";
                    assetId = response.getText();
                }

                LOG.info("asset return code = " + code);

                if (code.equals("0")) {

                    assetId = response.getText();
					AssetRegistrationFailed = false;
					globalObject.assetRegistered = true;

				} else {

					// The failure is remembered so the next outcall "2" authenticates before
					// deciding to register the user. Here the asset error is mapped without an "a"
					// suffix, and a missing mapping gives "9999" with severity "F".
					AssetRegistrationFailed = true;
					assetId = null;
					result = MessageTable.getCode(code);

					if (result == null) {

						code = "9999";
						severity = "F";

					} else {

						code = result;

					}

				}
			} else if (code == null) {

				code = "9999";
				severity = "F";


			}

		} //outcall 3
        else if (outCall.equalsIgnoreCase("3")) {

			// Errors from the LPS adapter are returned as reported, without a MessageTable lookup.
			theDocument = storeLPS(wizardDocument);

			response = constructResponse(theDocument);

			ArrayList errorList = response.getErrorList();

			if (!errorList.isEmpty()) {
				responseError = (ResponseError) errorList.get(0);
				code = responseError.getCode();
				severity = responseError.getSeverity();

			} else {

				code = "0";
				severity = "";

			}
		} // outcall 4  for registering asset only
        else if (outCall.equalsIgnoreCase("4")) {

			// Registers an asset whatever outAsset says. Authentication errors pass through
			// unmapped, while asset errors use the same "a" suffix and MessageTable lookup as
			// outcall "1".
			theDocument = authenticateUser(wizardDocument);

			response = constructResponse(theDocument);

			ArrayList errorList = response.getErrorList();

			if (!errorList.isEmpty()) {
				responseError = (ResponseError) errorList.get(0);
				code = responseError.getCode();
				severity = responseError.getSeverity();

			} else {

				token = response.getText();
				LOG.info("token from user management = " + token);

				theDocument = registerAsset(wizardDocument, token);
				response = constructResponse(theDocument);
				errorList = response.getErrorList();

				if (!errorList.isEmpty()) {
					responseError = (ResponseError) errorList.get(0);
					// Same "a" suffix and MessageTable mapping as outcall 1.
					code = responseError.getCode() + "a";
					severity = responseError.getSeverity();
					result = MessageTable.getCode(code);
					if (result == null) {
						code = "9999";
						severity = "F";
					} else {
						code = result;
					}

				} else {

					assetId = response.getText();
					globalObject.assetRegistered = true;
					code = "0";
					severity = "";

				}
			}

		} else {

			LOG.severe("Invalid outCall " + outCall);
			code = "9999";
			severity = "F";

		}

		LOG.info("message code = " + code);

		// Rebuilds the result so it carries the final, possibly mapped, code. Without an adapter
		// error the text is null and the type is "user".
		if (responseError != null) {
			responseError = new ResponseError(responseError.getText(),
					responseError.getType(), code, severity);

		} else {

			responseError = new ResponseError(null, "user", code, severity);

		}

		return responseError;

	}

	/**
	 * Constructs LPSAdapter with the wizard document and calls its no-argument setURL method,
	 * expecting a Document back. Any failure is logged and returns null, which constructResponse
	 * turns into error "9999" with severity "F".
	 */
	private Document storeLPS(Document wizardDocument) {

		Class c;
		Object obj;
		Constructor cons;
		Method registerAsset;
		Object[] initArgs;
		Document result = null;

		try {

			c = Class.forName("com.sun.cns.basicreg.adapter.LPSAdapter");

			initArgs = new Object[] {wizardDocument};

			cons = c.getConstructor(new Class[] {Document.class});

			obj = cons.newInstance(initArgs);

			registerAsset = c.getMethod("setURL", null);

			result = (Document) registerAsset.invoke(obj, null);


		} catch (Exception e) {
			LOG.severe(CommonUtil.getStackTrace(e));

		}

		return result;

	}

	/**
	 * Constructs eCRAdapter with the wizard document and calls authenticateUser. On failure only
	 * the exception text is logged and null is returned.
	 */
	private Document authenticateUser(Document wizardDocument) {

		Class c;
		Object obj;
		Constructor cons;
		Method authenticateUser;
		Object[] initArgs;
		Document result = null;

		try {

			c = Class.forName("com.sun.cns.basicreg.adapter.eCRAdapter");

			initArgs = new Object[] {wizardDocument};

			cons = c.getConstructor(new Class[] {Document.class});

			obj = cons.newInstance(initArgs);

			authenticateUser = c.getMethod("authenticateUser", null);

			result = (Document) authenticateUser.invoke(obj, null);

		} catch (Exception ex) {
			LOG.severe("USER AUTHENTICATION FAILED: " + ex.toString());
		}

		return result;

	}

	/**
	 * Same reflective pattern as authenticateUser, calling registerUser. A failure logs the stack
	 * trace and returns null.
	 */
	private Document registerUser(Document wizardDocument) {

		Class c;
		Object obj;
		Constructor cons;
		Method registerUser;
		Object[] initArgs;
		Document result = null;

		try {

			c = Class.forName("com.sun.cns.basicreg.adapter.eCRAdapter");

			initArgs = new Object[] {wizardDocument};

			cons = c.getConstructor(new Class[] {Document.class});

			obj = cons.newInstance(initArgs);

			registerUser = c.getMethod("registerUser", null);

			result = (Document) registerUser.invoke(obj, null);

		} catch (Exception e) {
			LOG.severe(CommonUtil.getStackTrace(e));
		}

		return result;

	}

	/**
	 * Calls AssetAdapter's no-argument registerAsset with only the wizard document, without a
	 * token.
	 */
	private Document registerAsset(Document wizardDocument) {
		Class c;
		Object obj;
		boolean isAuthenticated = false;
		Constructor cons;
		Method registerAsset;
		Object[] initArgs;
		Document result = null;
		try {

			c = Class.forName("com.sun.cns.basicreg.adapter.AssetAdapter");

			initArgs = new Object[] {wizardDocument};

			cons = c.getConstructor(new Class[] {Document.class});

			obj = cons.newInstance(initArgs);

			registerAsset = c.getMethod("registerAsset", null);

			result = (Document) registerAsset.invoke(obj, null);

		} catch (Exception e) {
			LOG.severe(CommonUtil.getStackTrace(e));

		}

		return result;

	}

	/**
	 * Constructs AssetAdapter with the document, then passes the authentication token to
	 * registerXMLAsset(String). A failure returns null, which outCall then treats as code "9999".
	 */
	private Document registerAsset(Document wizardDocument, String token) {
		Class c;
		Object obj;
		boolean isAuthenticated = false;
		Constructor cons;
		Method registerAsset;
		Object[] initArgs;
		Document result = null;
		try {

			c = Class.forName("com.sun.cns.basicreg.adapter.AssetAdapter");

			initArgs = new Object[] {wizardDocument};

			cons = c.getConstructor(new Class[] {Document.class});

			obj = cons.newInstance(initArgs);

			initArgs = new Object[] {token};

			registerAsset = c.getMethod("registerXMLAsset",
					new Class[] {String.class});
			result = (Document)registerAsset.invoke(obj, initArgs);

		} catch (Exception e) {
			LOG.severe(CommonUtil.getStackTrace(e));

		}

		return result;

	}

	/**
	 * Gets the adapter through its static getInstance method, hence the null receiver, then calls
	 * closeFrame on that instance. Failures are logged and not rethrown.
	 */
	public void closeCSMAuthFrame() {
		Class csmauthClass;
		Object csmauthObject;
		Method getInstance;
		Method closeFrame;

		try {
			csmauthClass = Class.
					forName("com.sun.cns.basicreg.adapter.CSMAuthAdapter");
			getInstance = csmauthClass.getMethod("getInstance", null);
			csmauthObject = getInstance.invoke(null, null);
			closeFrame = csmauthClass.getMethod("closeFrame", null);
			closeFrame.invoke(csmauthObject, null);
			LOG.info("CSMAuth frame is closed");

		} catch (Exception e) {
			LOG.severe(e.toString());
			LOG.severe(CommonUtil.getStackTrace(e));
		}

	}

	/**
	 * Turns an adapter reply into a Response. A null document gives a Response with null text and
	 * type and the single error "9999" with severity "F", so callers see a failure rather than
	 * success. Otherwise each Response element found anywhere in the document sets the text and
	 * type attribute, and the last one found wins. When the document has no Response element the
	 * method returns null.
	 */
	private Response constructResponse(Document theDocument) {

		Response response = null;
		ArrayList errorList = new ArrayList();
		String result = "";

		if (theDocument == null) {
			response = new Response(null, null);
			errorList.add(new ResponseError(null, null, "9999", "F"));
			response.setErrorList(errorList);
			return response;
		}

		ElementFilter filter = new ElementFilter("Response");

		Iterator i = theDocument.getDescendants(filter);

		while (i.hasNext()) {
			try {
				Element element = (Element) i.next();
				
				String type = element.getAttributeValue("type");
				String text = element.getText();
				response = new Response(text, type);

				ElementFilter errorFilter = new ElementFilter("Error");
				// Error elements are gathered from the whole document, not only from under the
				// current Response element. Each becomes a ResponseError from its text and its
				// type, code and severity attributes.
				Iterator j = theDocument.getDescendants(errorFilter);
				while (j.hasNext()) {
                    try {
				        Element elementError = (Element) j.next();
					    ResponseError responseError = new ResponseError(elementError.getText(),
					        elementError.getAttributeValue("type"), elementError.getAttributeValue("code"),
					        elementError.getAttributeValue("severity"));
					    errorList.add(responseError);
                    }catch(NullPointerException npe){}
				}

				response.setErrorList(errorList);
                
			} catch (NullPointerException npe) {
			}
		}
		return response;
	}

	/**
	 * Parses the wizard resource found through this class's class loader. A parse or read failure
	 * is printed and leaves forms empty. Only direct form children of the root element become
	 * forms. The shared assetRegistered flag is reset for each new wizard.
	 */
	private void initialize() {

		ClassLoader classLoader;
		InputStream inputStream;
		SAXBuilder builder;
		Document document = null;
		Element rootElm;
		List formElms;
		Iterator i;
        String formId;
        Object storedFormReload ;

		classLoader = this.getClass().getClassLoader();

		inputStream = classLoader.getResourceAsStream(identifier);

		builder = new SAXBuilder();
		try {

			document = builder.build(inputStream);

		} catch (JDOMException e) {

			System.err.println(e.getMessage());

		} catch (IOException e) {

			System.err.println(e.getMessage());
		}

		forms = new ArrayList();

		if (document != null) {

			rootElm = document.getRootElement();

			outputFile = getAttributeValue(rootElm, "outputFile");

			title = getAttributeValue(rootElm, "title");

			formElms = rootElm.getChildren("form");

			i = formElms.iterator();

			while (i.hasNext()) {

				forms.add(createForm((Element) i.next()));

			}
		}

		globalObject = CmdLineGlobalObject.getInstance();

		globalObject.assetRegistered = false;

        formId = null;
        storedFormReload = null;
       
		// An existing map means an earlier wizard in this process recorded flags. Only forms whose
		// XML sets reload are checked, so a stored true keeps the flag on and a stored false turns
		// it off. Restoring can therefore only clear flags.
		if (globalObject.forms != null) {
			LOG.info("restore from global object");

            int formIndex = 0;

			i = forms.iterator();

			while (i.hasNext()) {

				Form form = (Form) i.next();

                if (form.isReLoad()) {

                    formId = getFormIdentifier(formIndex);

                    if (formId != null) {

                        storedFormReload = globalObject.forms.get(formId);

                        if (storedFormReload != null) {

                            formReload = ( (Boolean) storedFormReload).booleanValue();
                            form.setReLoad(formReload);
                        }
                    }
                }
             formIndex++;
			}
		}

		else
		{

			// First wizard in the process: records each form's XML reload flag under its
			// identifier. A form without an identifier is stored under a null key.
			globalObject.forms = new HashMap();

			LOG.info("initialize global object");

            int formIndex = 0;

			i = forms.iterator();

			while (i.hasNext()) {

                Form form = (Form) i.next();

                globalObject.forms.put(getFormIdentifier(formIndex), new Boolean(form.
                        isReLoad()));
                
                formIndex++;

			}

        }

	}

	/**
	 * Every form attribute passes through getAttributeValue, so I18N keys are resolved before
	 * CmdLineForm receives them. Every child element becomes a widget, and unrecognised names
	 * become CmdLineUnknownWidget.
	 */
	private Form createForm(Element element) {

		List widgetElms;
		Iterator i;
		CmdLineForm result;

		result = new CmdLineForm(this, getAttributeValue(element, "title"),
				getAttributeValue(element, "reload"),
				getAttributeValue(element, "popup"),
				getAttributeValue(element, "id"),
				getAttributeValue(element, "start"),
				getAttributeValue(element, "finish"),
				getAttributeValue(element, "confirm"),
				getAttributeValue(element, "navigator"),
				getAttributeValue(element, "backId"),
				getAttributeValue(element, "nextId"),
				getAttributeValue(element, "outcall"),
				getAttributeValue(element, "outforms"));

		widgetElms = element.getChildren();

		i = widgetElms.iterator();

		while (i.hasNext()) {

			result.addWidget(createWidget((Element) i.next(), result));

		}

		return result;

	}

	/**
	 * Matches the element name against WidgetType names, ignoring case. Each branch passes that
	 * widget kind's attributes through I18N resolution. A missing attribute reaches the
	 * constructor as null.
	 */
	private Widget createWidget(Element element, Form form) {
		Widget result;
		String name;

		result = new CmdLineUnknownWidget("");
		name = element.getName();

		if (name.equalsIgnoreCase(WidgetType.MESSAGE.toString())) {

			result = new CmdLineMessageWidget(form, getText(element),
					getAttributeValue(element, "reload"), "no" ,
					getAttributeValue(element, "editable"),
					getAttributeValue(element, "scrollable"),
					getAttributeValue(element, "columns"),
					getAttributeValue(element, "rows"),
					getAttributeValue(element, "note"),
					getAttributeValue(element, "fontsize"),
					getAttributeValue(element, "fontstyle"),
					getAttributeValue(element, "id"),
					getAttributeValue(element, "newrow"),
					getAttributeValue(element, "fontcolor"),
					getAttributeValue(element, "s508Name"),
					getAttributeValue(element, "s508Desc"));

		} else if (name.equalsIgnoreCase(WidgetType.FIELD.toString())) {
			result = new CmdLineFieldWidget(form, getText(element),
					getAttributeValue(element, "reload"),
					getAttributeValue(element, "required"),
					getAttributeValue(element, "editable"),
					getAttributeValue(element, "scrollable"),
					getAttributeValue(element, "length"),
					getAttributeValue(element, "default"),
					getAttributeValue(element, "pattern"),
					getAttributeValue(element, "patternError"),
					getAttributeValue(element, "match"),
					getAttributeValue(element, "matchError"),
					getAttributeValue(element, "note"),
					getAttributeValue(element, "fontsize"),
					getAttributeValue(element, "fontstyle"),
					getAttributeValue(element, "id"),
					getAttributeValue(element, "newrow"),
					getAttributeValue(element, "fontcolor"),
					getAttributeValue(element, "s508Name"),
					getAttributeValue(element, "s508Desc"),
					getAttributeValue(element, "mnemonic"));

		} else if (name.equalsIgnoreCase(WidgetType.PASSWORD.toString())) {
			result = new CmdLinePasswordWidget(form, getText(element),
					getAttributeValue(element, "reload"),
					getAttributeValue(element, "required"),
					getAttributeValue(element, "editable"),
					getAttributeValue(element, "scrollable"),
					getAttributeValue(element, "length"),
					getAttributeValue(element, "default"),
					getAttributeValue(element, "pattern"),
					getAttributeValue(element, "patternError"),
					getAttributeValue(element, "match"),
					getAttributeValue(element, "matchError"),
					getAttributeValue(element, "note"),
					getAttributeValue(element, "fontsize"),
					getAttributeValue(element, "fontstyle"),
					getAttributeValue(element, "id"),
					getAttributeValue(element, "newrow"),
					getAttributeValue(element, "fontcolor"),
					getAttributeValue(element, "s508Name"),
					getAttributeValue(element, "s508Desc"),
					getAttributeValue(element, "mnemonic"));

		} else if (name.equalsIgnoreCase(WidgetType.SELECT.toString())) {
			result = new CmdLineSelectWidget(form, getText(element),
					getAttributeValue(element, "reload"),
					getAttributeValue(element, "id"),
					getAttributeValue(element, "required"),
					getAttributeValue(element, "editable"),
					getAttributeValue(element, "pattern"),
					getAttributeValue(element, "patternError"),
					getAttributeValue(element, "match"),
					getAttributeValue(element, "matchError"),
					getAttributeValue(element, "note"),
					getAttributeValue(element, "fontsize"),
					getAttributeValue(element, "fontstyle"),
					getAttributeValue(element, "newrow"),
					getAttributeValue(element, "fontcolor"),
					getAttributeValue(element, "slaveId"),
					getAttributeValue(element, "slaveValue"),
					getAttributeValue(element, "continueCheck"),
					getAttributeValue(element, "selectType"),
					getAttributeValue(element, "groupId"),
					getAttributeValue(element, "selected"),
					getAttributeValue(element, "nextFormIdIfSelected"),
					getAttributeValue(element, "s508Name"),
					getAttributeValue(element, "s508Desc"),
					getAttributeValue(element, "mnemonic"));

		} else if (name.equalsIgnoreCase(WidgetType.RADIOBOX.toString())) {
			// Radio and combo boxes also receive the element itself, so they can build their
			// option widgets from its children.
			result = new CmdLineRadioBoxWidget(form,
					getAttributeValue(element, "title"),
					getAttributeValue(element, "reload"),
					element,
					getAttributeValue(element, "required"),
					getAttributeValue(element, "editable"),
					getAttributeValue(element, "scrollable"),
					getAttributeValue(element, "orientation"),
					getAttributeValue(element, "default"),
					getAttributeValue(element, "pattern"),
					getAttributeValue(element, "patternError"),
					getAttributeValue(element, "match"),
					getAttributeValue(element, "matchError"),
					getAttributeValue(element, "note"),
					getAttributeValue(element, "fontsize"),
					getAttributeValue(element, "fontstyle"),
					getAttributeValue(element, "id"),
					getAttributeValue(element, "newrow"),
					getAttributeValue(element, "fontcolor"));

		} else if (name.equalsIgnoreCase(WidgetType.COMBOBOX.toString())) {
			result = new CmdLineComboBoxWidget(form,
					getAttributeValue(element, "title"),
					getAttributeValue(element, "reload"),
					element,
					getAttributeValue(element, "required"),
					getAttributeValue(element, "editable"),
					getAttributeValue(element, "scrollable"),
					getAttributeValue(element, "load"),
					getAttributeValue(element, "default"),
					getAttributeValue(element, "size"),
					getAttributeValue(element, "pattern"),
					getAttributeValue(element, "patternError"),
					getAttributeValue(element, "match"),
					getAttributeValue(element, "matchError"),
					getAttributeValue(element, "note"),
					getAttributeValue(element, "fontsize"),
					getAttributeValue(element, "fontstyle"),
					getAttributeValue(element, "id"),
					getAttributeValue(element, "newrow"),
					getAttributeValue(element, "fontcolor"),
					getAttributeValue(element, "s508Name"),
					getAttributeValue(element, "s508Desc"),
					getAttributeValue(element, "mnemonic"));

		} else if (name.equalsIgnoreCase(WidgetType.INFORMATION.toString())) {
			result = new CmdLineInformationWidget(form,
					getAttributeValue(element, "title"),
					getAttributeValue(element, "reload"),
					getAttributeValue(element, "required"),
					getAttributeValue(element, "editable"),
					getAttributeValue(element, "scrollable"),
					getAttributeValue(element, "columns"),
					getAttributeValue(element, "rows"),
					getAttributeValue(element, "note"),
					getAttributeValue(element, "fontsize"),
					getAttributeValue(element, "fontstyle"),
					getAttributeValue(element, "id"),
					getAttributeValue(element, "newrow"),
					getAttributeValue(element, "fontcolor"));

		} else if (name.equalsIgnoreCase(WidgetType.JUMP.toString())) {
			result = new CmdLineJumpWidget(form, getText(element),
					getAttributeValue(element, "reload"),
					getAttributeValue(element, "toformid"),
					getAttributeValue(element, "title"),
					getAttributeValue(element, "showButton"),
					getAttributeValue(element, "note"),
					getAttributeValue(element, "id"),
					getAttributeValue(element, "newrow"),
					getAttributeValue(element, "editable"),
					getAttributeValue(element, "s508Name"),
					getAttributeValue(element, "s508Desc"),
					getAttributeValue(element, "mnemonic"));
		} else if (name.equalsIgnoreCase(WidgetType.LINK.toString())) {
			result = new CmdLineLinkWidget(form, getText(element),
					getAttributeValue(element, "reload"),
					getAttributeValue(element, "url"),
					getAttributeValue(element, "title"),
					getAttributeValue(element, "showButton"),
					getAttributeValue(element, "endsWizard"),
					getAttributeValue(element, "note"),
					getAttributeValue(element, "id"),
					getAttributeValue(element, "newrow"),
					getAttributeValue(element, "editable"),
					getAttributeValue(element, "s508Name"),
					getAttributeValue(element, "s508Desc"),
					getAttributeValue(element, "mnemonic"));
		} else if (name.equalsIgnoreCase(WidgetType.TEXTICONLABEL.toString())) {
			result = new CmdLineTextIconLabelWidget(form, getText(element),
					getAttributeValue(element, "reload"),
					getAttributeValue(element, "title"),
					getAttributeValue(element, "labeliconfilename"),
					getAttributeValue(element, "labelicondescription"),
					getAttributeValue(element, "id"),
					getAttributeValue(element, "newrow"),
					getAttributeValue(element, "editable"),
					getAttributeValue(element, "s508Name"),
					getAttributeValue(element, "s508Desc"));

		
        }else if (name.equalsIgnoreCase(WidgetType.HTML.toString())) {
            result = new CmdLineHTMLWidget(form, getText(element),
                    getAttributeValue(element, "reload"),
                    getAttributeValue(element, "title"),
                    getAttributeValue(element, "editable"),
                    getAttributeValue(element, "scrollable"),
                    getAttributeValue(element, "id"));


       } else if (name.equalsIgnoreCase(WidgetType.HIDDEN.toString())) {
			// A hidden widget keeps only its text. buildWidgetElement later answers it with
			// "NONE".
			result = new CmdLineHiddenWidget(getText(element));

		} else if (name.equalsIgnoreCase(WidgetType.REFLECTION.toString())) {
			// The class and method names come from child elements, not attributes. Both are
			// resolved for I18N like every other value.
			result = new CmdLineReflectionWidget(form,
					getAttributeValue(element, "type"),
					getChildText(element, "className"),
					getChildText(element, "methodName"),
					getAttributeValue(element, "reload"),
					getAttributeValue(element, "id"),
					getAttributeValue(element, "required"),
					getAttributeValue(element, "pattern"),
					getAttributeValue(element, "patternError"),
					getAttributeValue(element, "match"),
					getAttributeValue(element, "matchError"),
					getAttributeValue(element, "note"),
					getAttributeValue(element, "fontsize"),
					getAttributeValue(element, "fontstyle"),
					getAttributeValue(element, "newrow"),
					getAttributeValue(element, "fontcolor"),
					getAttributeValue(element, "parentid"),
					getAttributeValue(element, "asset"),
                    getAttributeValue(element, "htmlformid"),
                    getAttributeValue(element, "limitedhtmlformid"));

		} else {
			result = new CmdLineUnknownWidget(getText(element));
		}

		return result;

	}

    /**
     * Builds a plain widget of the reflection widget's target type from one result string. The
     * text is passed through getI18NValue, so a result can itself be an I18N key. Id, parent id,
     * asset and reload flags are copied so the new widget still matches its parent in
     * checkParentStatus and can be found by id in reLoadWidget.
     */
    private Widget createWidget(WidgetType type, String text, String id, String parentId, boolean asset, boolean isReload,String htmlFormId,String limitedHtmlFormId) {

    Widget result;
    String i18nText = getI18NValue(text);

    if (type == WidgetType.MESSAGE) {
        
        result = new CmdLineMessageWidget(i18nText);
        result.setId(id);
        result.setParentId(parentId);
        result.setAsset(asset);
        result.setReload(isReload);
        result.setHTMLFormId(htmlFormId);
        result.setLimitedHTMLFormId(htmlFormId);
    } else if (type == WidgetType.FIELD) {
        
        result = new CmdLineFieldWidget(i18nText);
        result.setId(id);
        result.setParentId(parentId);
        result.setAsset(asset);
        result.setReload(isReload);
        result.setHTMLFormId(htmlFormId);
        result.setLimitedHTMLFormId(htmlFormId);
    } else if (type == WidgetType.PASSWORD) {
        
        result = new CmdLinePasswordWidget(i18nText);
        result.setId(id);
        result.setParentId(parentId);
        result.setAsset(asset);
        result.setReload(isReload);
        result.setHTMLFormId(htmlFormId);
        result.setLimitedHTMLFormId(htmlFormId);
    } else if (type == WidgetType.SELECT) {
        result = new CmdLineSelectWidget(i18nText);
        result.setId(id);
        result.setParentId(parentId);
        result.setAsset(asset);
        result.setReload(isReload);
        result.setHTMLFormId(htmlFormId);
        result.setLimitedHTMLFormId(htmlFormId);
    } else if (type == WidgetType.RADIOBOX) {
        
        result = new CmdLineRadioBoxWidget(i18nText );
        result.setId(id);
        result.setParentId(parentId);
        result.setAsset(asset);
        result.setReload(isReload);
        result.setHTMLFormId(htmlFormId);
        result.setLimitedHTMLFormId(htmlFormId);
    } else if (type == WidgetType.COMBOBOX) {
        result = new CmdLineComboBoxWidget(i18nText );
        result.setId(id);
        result.setParentId(parentId);
        result.setAsset(asset);
        result.setReload(isReload);
        result.setHTMLFormId(htmlFormId);
        result.setLimitedHTMLFormId(htmlFormId);

        } else if(type == WidgetType.INFORMATION) {

            result = new CmdLineInformationWidget(i18nText);
            result.setId(id);
            result.setParentId(parentId);
            result.setAsset(asset);
            result.setReload(isReload);
            result.setHTMLFormId(htmlFormId);
            result.setLimitedHTMLFormId(htmlFormId);
        } else if (type == WidgetType.HIDDEN) {
            

            result = new CmdLineHiddenWidget(i18nText );
            result.setId(id);
            result.setParentId(parentId);
            result.setAsset(asset);
            result.setReload(isReload);
            result.setHTMLFormId(htmlFormId);
            result.setLimitedHTMLFormId(htmlFormId);
        } else {

            result = new CmdLineUnknownWidget(i18nText);
            result.setId(id);
            result.setParentId(parentId);
            result.setAsset(asset);
        }

		return result;

    }

    /**
     * Expands each reflection widget into plain widgets, appended after every existing widget. The
     * new widgets are collected first and added only after the scan, so the loop never changes the
     * list it is iterating. The reflection widget itself stays in the list, and buildFormElement
     * skips it.
     */
    private void processReflectionWidgets(Form form, int index) {
        if(form.isProcessed()) {
            return;
        }
        Iterator i;
        List widgets = form.getWidgets();
        List newWidgets = new ArrayList();

        i = widgets.iterator();

        while (i.hasNext()) {

            Widget widget = (Widget)i.next();

            // A reflection widget is evaluated now unless both the form and the widget are marked
            // reload. For example, form reload false with widget reload true evaluates now, and
            // form reload true with widget reload false also evaluates now.
            if(((widget instanceof ReflectionWidget)&& !form.isReLoad()) || ((widget instanceof ReflectionWidget)&& !widget.isReload())) {

                Class clazz;
                Constructor constructor;
                Object object;
                Method method;
                Object result = null;

                ReflectionWidget reflectWidget = (ReflectionWidget)widget;

                try {

                    clazz = Class.forName(reflectWidget.getClassName());
                    constructor = clazz.getConstructor(null);
                    object = constructor.newInstance(null);
                    method = clazz.getMethod(reflectWidget.getMethodName(),null);
                    result = method.invoke(object,null);

                } catch(Exception e) {

                    System.err.println(e.getMessage());
                }

                if(result != null) {

                    if(result instanceof List) {

                        List results = (List)result;
                        Iterator j = results.iterator();

                        while(j.hasNext()) {

                            String content = j.next().toString();
                            newWidgets.add(createWidget(reflectWidget.getTargetType(),content,widget.getId(),widget.getParentId(),widget.isAsset(),widget.isReload(),widget.getHTMLFormId(),widget.getLimitedHTMLFormId()));
                            if(widget.getHTMLFormId() != null) {
                                StringReader stringReader = new StringReader(content);
                                convertXML2HTML(stringReader,widget.getHTMLFormId(),"F");
                            }
                            if(widget.getLimitedHTMLFormId() != null) {
                                StringReader stringReader= new StringReader(content);
                                convertXML2HTML(stringReader,widget.getLimitedHTMLFormId(),"P");
                            }

                        }
                    } else if(result instanceof Object) {

                        newWidgets.add(createWidget(reflectWidget.getTargetType(),result.toString(),widget.getId(),widget.getParentId(),widget.isAsset(),widget.isReload(),widget.getHTMLFormId(),widget.getLimitedHTMLFormId()));
                    }

                } else {

                    // A null result, including one caused by a failed call, still adds a widget,
                    // with empty text.
                    newWidgets.add(createWidget(reflectWidget.getTargetType(),"",widget.getId(),widget.getParentId(),widget.isAsset(),widget.isReload(),widget.getHTMLFormId(),widget.getLimitedHTMLFormId()));
                }

            } else if ((widget instanceof ReflectionWidget)&& widget.isReload()) {
                
                ReflectionWidget reflectWidget = (ReflectionWidget)widget;
                newWidgets.add(createWidget(reflectWidget.getTargetType(),"",widget.getId(),widget.getParentId(),widget.isAsset(),widget.isReload(),widget.getHTMLFormId(),widget.getLimitedHTMLFormId()));
               if (index == 0) {
                   forceToReload = true;
               }

            }
        }
        i = newWidgets.iterator();

        while(i.hasNext()) {

            Widget widget = (Widget)i.next();
            form.addWidget(widget);
        }

    }

    /**
     * Parses content as XML with external general and parameter entities turned off. A parse
     * failure is logged and no HTML is produced. The transformed document is serialised to a
     * string and given to the forms listed in htmlFormId. docControl "P" selects limitedasset.xsl
     * and the limited I18N rendering, while "F" and any other value select asset.xsl.
     */
    private void convertXML2HTML(StringReader stringReader,String htmlFormId,String docControl) {

        SAXBuilder builder;
        Document document = null;
        ClassLoader classLoader;
        InputStream inputStream;

        builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            document = builder.build(stringReader);
        }catch(JDOMException e) {
            LOG.severe(e.getMessage());
        }catch(IOException e) {
            LOG.severe(e.getMessage());
        }

        if(document != null) {

            LOG.finest("it is ready to convert");

            document.getRootElement();
            classLoader = this.getClass().getClassLoader();
            if (docControl.equalsIgnoreCase("F")) {
                  inputStream = classLoader.getResourceAsStream("wizards/asset.xsl");
            } else if (docControl.equalsIgnoreCase("P")) {
                inputStream = classLoader.getResourceAsStream("wizards/limitedasset.xsl");
            } else {
                inputStream = classLoader.getResourceAsStream("wizards/asset.xsl");
            }

            Document outDocument = null;

            try {
                XSLTransformer transformer = new XSLTransformer(inputStream);
                outDocument = transformer.transform(document);
                // Writes a copy only when the property asset.enabled is "true". With the defaults
                // and a date-time stamp, the name is "/tmp/" + "asset-output" + stamp + ".html".
                if (new Boolean(globalObject.getPropertyValue("asset.enabled", "false")).booleanValue()) {
                    location = globalObject.getPropertyValue("asset.location", "/tmp/");
                    dateTimeStampBoolean = new Boolean(globalObject.getPropertyValue("asset.datetimestamp", "true")).booleanValue();
                    fileNamePrefix = globalObject.getPropertyValue("asset.filename.prefix", "asset-output");
                    fileNameSuffix = globalObject.getPropertyValue("asset.filename.suffix", ".html");
                    dateTimeStamp = CommonUtil.getDateTimeStamp();
                    if (dateTimeStampBoolean) {
                        
                        filePattern = location + fileNamePrefix + dateTimeStamp + fileNameSuffix;
                    } else {
                        
                            filePattern = location + fileNamePrefix + fileNameSuffix;
                    }
                    DocOutputter.output(filePattern, outDocument);
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DocOutputter.output(byteArrayOutputStream, outDocument);
                SetHTMLForForms(htmlFormId, byteArrayOutputStream.toString(), docControl.equalsIgnoreCase("P"));
            }
            catch (Exception e) {
                System.err.println(e.getMessage());
            }
        }
    }
    /**
     * Splits the comma-separated list and applies the HTML to each listed form in turn. Tokens are
     * not trimmed.
     */
    private void SetHTMLForForms(String htmlFormId, String htmlText, boolean isLimited) {
        StringTokenizer st;
        if (htmlFormId != null) {
            st = new StringTokenizer(htmlFormId, ",");
            try {
                while (st.hasMoreElements()) {
                    String htmlFormEntity = (String) st.nextElement();
                    SetHTML(htmlFormEntity, htmlText, isLimited);
                }
            } catch (NoSuchElementException e) {
                LOG.severe(CommonUtil.getStackTrace(e));
            }
        }
    }

    /**
     * Matches the form identifier exactly and sets the text of every HTMLWidget on each matching
     * form.
     */
    private void SetHTML(String htmlFormId, String htmlText,boolean isLimited) {
        
        Form form = null;
        Iterator i = forms.iterator();
        
        while (i.hasNext()) {
            form = (Form)i.next();
            if(form.getFormIdentifier() != null && form.getFormIdentifier().equals(htmlFormId)) {
                List widgets = form.getWidgets();
                Iterator j = widgets.iterator();
                while(j.hasNext()) {
                     Widget widget = (Widget)j.next();
                     if (widget instanceof HTMLWidget) {
                        
                        String htmlCleanText = htmlText;
                        // Drops everything up to and including the first newline, so "<?xml
                        // ...?>\n<html>" becomes "<html>". If there is no newline, indexOf gives
                        // -1 and substring(0) keeps the whole text.
                        if (htmlText.startsWith("<?xml")) {
                             htmlCleanText = htmlText.substring(htmlText.indexOf('\n')+1);
                        }

                        LOG.finest("  >>>> SetHTML on html widget " +htmlFormId + " to: " +htmlCleanText);
                        
                        String i18nHtmlText = I18N.getI18NAssetInfoHTML(htmlCleanText, isLimited);
                        
                        widget.setText(i18nHtmlText);
                     }
                 }
            }
        }
    }

    /**
     * JDOM returns null for a missing attribute, and getI18NValue passes null through, so callers
     * receive null.
     */
    public static String getAttributeValue(Element element, String attributeName) {
        String literalValue = element.getAttributeValue(attributeName);
        return CmdLineWizard.getI18NValue(literalValue);
    }


    public static  String getText(Element element) {
        String literalValue = element.getText();
        return CmdLineWizard.getI18NValue(literalValue);
    }

    /**
     * Returns null when the child is absent, since JDOM's getChildText does that and getI18NValue
     * keeps null.
     */
    public static String getChildText(Element element, String childName) {
        String literalValue = element.getChildText(childName);
        return CmdLineWizard.getI18NValue(literalValue);
    }

    /**
     *  Parses a possible I18N String representation in a widget label.
     *
     *  It returns the I18N String value if the value starts with the I18N key flag,
     *  else, it just returns the original String.
     */
        public static String getI18NValue(String literalValue) {

     // Null passes through unchanged, so absent attributes stay null.
     if(literalValue == null)
         return null;
     // The key is detected and looked up in trimmed form, while a value that is not a key is
     // returned untrimmed with its spaces intact.
     if (literalValue.trim().startsWith(I18N_KEY_FLAG)) {
            return I18N.getXMLValueString(literalValue.trim());
        } else {
            return literalValue;
        }
    }

	/**
	 * Builds the output document from the current outForms. When the property profile.enabled is
	 * "true", it also writes the document to a file. A blank prefix falls back to outputFile, and
	 * a blank suffix falls back to ".xml". For example, location "/tmp/" with prefix "profile" and
	 * datetimestamp "false" gives "/tmp/profile.xml".
	 */
	public Document getDocument() {

		Document wizardDocument = buildWizardDocument();

        if (wizardDocument != null && new Boolean(globalObject.getPropertyValue("profile.enabled", "false")).booleanValue()) {

            location = globalObject.getPropertyValue("profile.location", "/tmp/");
            dateTimeStampBoolean = new Boolean(globalObject.getPropertyValue("profile.datetimestamp", "true")).booleanValue();
            fileNamePrefix = globalObject.getPropertyValue("profile.filename.prefix", outputFile);

            if (fileNamePrefix.trim() == null || fileNamePrefix.trim().equals("")) {
                fileNamePrefix = outputFile;
            }

            fileNameSuffix = globalObject.getPropertyValue("profile.filename.suffix", ".xml");

            if (fileNameSuffix.trim() == null || fileNameSuffix.trim().equals("")) {
                fileNameSuffix = ".xml";
            }

            dateTimeStamp = CommonUtil.getDateTimeStamp();

            if (dateTimeStampBoolean) {

                filePattern = location + fileNamePrefix + dateTimeStamp + fileNameSuffix;


            } else {


                filePattern = location + fileNamePrefix + fileNameSuffix;
            }

            DocOutputter.output(filePattern, wizardDocument);
        }

		return wizardDocument;

	}

	/**
	 * Returns null unless at least one form is listed in outForms. The root is created at the
	 * first match, starting with the asset-id form from createDoc. One form element follows for
	 * each listed form, in wizard order rather than outforms order. outAsset is reset here and may
	 * be set again while the widgets are built.
	 */
	private Document buildWizardDocument() {

		boolean outAssetID = false;

		outAsset = false;

		Document result = null;

		Element wizardElm = null;
		Form form;
		Iterator i;

		i = forms.iterator();

		while (i.hasNext()) {

			form = (Form) i.next();

			if (isInOutForms(form)) {

				if (!outAssetID) {

					result = new Document();

					wizardElm = createDoc();

					outAssetID = true;
				}
				wizardElm.addContent(buildFormElement(form));

			}
		}

		if (outAssetID) {

			result.setRootElement(wizardElm);
		}

		return result;

	}

	/**
	 * Builds the wizard root with an outputfile attribute and a leading form whose single widget,
	 * with id "assetId", holds the current assetId as CDATA.
	 */
	private Element createDoc() {
		Element wizardElm = new Element("wizard");
		wizardElm.setAttribute("outputfile", outputFile);

		Element formElm = new Element("form");
		formElm.setAttribute("title", "asset id information");
		Element widget = new Element("widget");
		widget.setAttribute("id", "assetId");
		Element response = new Element("response");
		CDATA data = new CDATA(assetId);
		response.addContent(data);
		widget.addContent(response);
		formElm.addContent(widget);
		wizardElm.addContent(formElm);

		return wizardElm;
	}

	/**
	 * Exact, case-sensitive match against the outforms tokens. It returns false until output(Form)
	 * has set outForms.
	 */
	private boolean isInOutForms(Form form) {
		Iterator i;
		String formId = form.getFormIdentifier();
		String outFormEntity = null;

		if (outForms == null) {
			return false;
		}

		i = outForms.iterator();

		while (i.hasNext()) {
			outFormEntity = (String) i.next();

			if (outFormEntity.equals(formId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reflection widgets are left out, but the widgets generated from them are included, subject
	 * to isBuildWidgetElement.
	 */
	private Element buildFormElement(Form form) {

		Element result;
		Iterator i;
		Widget widget;
		List widgets;

		result = new Element("form");
		result.setAttribute("id", form.getFormIdentifier());
		result.setAttribute("title", form.getTitle());

		widgets = form.getWidgets();

		i = widgets.iterator();

		while (i.hasNext()) {

			widget = (Widget) i.next();

			if ((!(widget instanceof ReflectionWidget)) &&
					isBuildWidgetElement(widget, form)) {

				result.addContent(buildWidgetElement(widget));

			}
		}

		return result;

	}

	/**
	 * A widget without a parent id is always included. A widget with one is included only when
	 * checkParentStatus accepts it. An included asset widget sets outAsset, so outCall goes on to
	 * register an asset.
	 */
	private boolean isBuildWidgetElement(Widget widget, Form form) {
		boolean outWidget;

		if (widget.getParentId() != null) {
			LOG.finest("parentid = " + widget.getParentId());
			LOG.finest("asset = " + widget.isAsset());
			if (checkParentStatus(widget.getParentId(), form)) {

				outWidget = true;

				if (widget.isAsset()) {

					outAsset = true;

				}
			} else {

				outWidget = false;

			}
		} else {

			outWidget = true;
		}

		return outWidget;

	}

	/**
	 * Emits a widget element with its type, an optional id and its text as CDATA. The response
	 * depends on the widget: ResponseWidget gives its response as CDATA, SelectWidget gives "true"
	 * or "false", a radio or combo box gives one response per selected option, and a hidden widget
	 * gives "NONE".
	 */
	private Element buildWidgetElement(Widget widget) {
		Element result;
		Element responseElm;
		CDATA response;
		CDATA text;
		CDATA select;
		Element textElm;
		Element selectedElm;
		Element hiddenElm;
		Iterator j;
		Widget widgetInBox;
		List widgetsBox;

		result = new Element("widget");
		result.setAttribute("type", widget.getType().toString());

		if (widget.getId() != null) {
			result.setAttribute("id", widget.getId());

		}

		text = new CDATA(widget.getText());

		textElm = new Element("text");

		textElm.setContent(text);

		result.addContent(textElm);

		if (widget instanceof ResponseWidget) {

			response = new CDATA(((ResponseWidget) widget).getResponse());

			responseElm = new Element("response");

			responseElm.setContent(response);

			result.addContent(responseElm);

		}

		else if (widget instanceof SelectWidget) {


			selectedElm = new Element("response");

			selectedElm.setText(Boolean.toString(((SelectWidget) widget).isSelected()));

			result.addContent(selectedElm);

		} else if ((widget instanceof RadioBoxWidget) ||
				(widget instanceof ComboBoxWidget)) {


			widgetsBox = null;

			if (widget instanceof RadioBoxWidget) {

				widgetsBox = ((CmdLineRadioBoxWidget) widget).getWidgets();

			} else if (widget instanceof ComboBoxWidget) {

				widgetsBox = ((CmdLineComboBoxWidget) widget).getWidgets();
			}

			j = widgetsBox.iterator();

			while (j.hasNext()) {

				widgetInBox = (Widget) j.next();

				if (((SelectWidget) widgetInBox).isSelected()) {


					select = new CDATA(
							((CmdLineSelectWidget) widgetInBox).getText());

					selectedElm = new Element("response");

					selectedElm.setContent(select);

					result.addContent(selectedElm);

				}
			}
		} else if (widget instanceof CmdLineHiddenWidget) {

			hiddenElm = new Element("response");

			hiddenElm.setText("NONE");

			result.addContent(hiddenElm);

		}

		return result;

	}

	/**
	 * "$YES$" always counts as satisfied. Otherwise the first CmdLineSelectWidget with that id
	 * decides through its selected state. A matching id on another widget kind is passed over, and
	 * no select match gives false.
	 */
	private boolean checkParentStatus(String id, Form form) {
		Widget widget;
		List widgets;
		Iterator i;

		if (id.equals("$YES$")) {
			return true;
		} else {

			widgets = form.getWidgets();

			i = widgets.iterator();

			while (i.hasNext()) {
				widget = (Widget) i.next();

				if (widget.getId() != null) {
					if (widget.getId().equals(id)) {

						if (widget instanceof CmdLineSelectWidget) {

							if (((CmdLineSelectWidget) widget).isSelected()) {

								LOG.finest("it is selected");

								return true;

							} else {

								LOG.finest("it is not selected");
								return false;
							}
						}
					}
				}
			}
			return false;
		}
	}

	/**
	 * Prints text times times to standard output with no trailing newline, unlike the StringBuffer
	 * overload.
	 */
	private void repeat(String text, int times) {
		int i;

		for (i = 0; i < times; i++) {
			System.out.print(text);
		}
	}

	/**
	 * Command-line start: runs the wizard defined by the class-path resource args[0] (default
	 * wizards/profile.xml) on standard input and output. The exit status is 0 when the wizard
	 * finished with a result document, 1 otherwise.
	 */
	public static void main(String[] args) {
		Document result = new CmdLineWizard((args.length > 0) ? args[0] : "wizards/profile.xml").run();
		System.exit((result != null) ? 0 : 1);
	}
}
