/*
 * Sends message batches to a server as JSON and shows their progress in a small window.
 * _sendmessages can prefix each text with a configured header and clean the numbers. It then hands
 * an action/messages body to _sendrequest, which posts it, waits for the job to finish and parses
 * the reply into an _httpresponse. _sendmessagesforeground wraps that flow in a form: it shows a
 * title and a progress bar, then swaps in an error or success layout. On failure it stores a batch
 * in the shared _retrymessages list, which the Retry button resends. The single-message entry
 * points build a one-entry list and reuse those two paths.
 */
package de.mitaria.terminapp;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.ProgressIndicatorWrapper;
import anywheresoftware.b4j.objects.collections.JSONParser;

import b4j.example.cssutils;

/**
 * All state is static, and each asynchronous routine is a BA.ResumableSub state machine; resume
 * advances it until it reaches a WaitFor or Sleep, and is called again later with the awaited
 * result.
 */
public class serverconnector {
    public static serverconnector mostCurrent = new serverconnector();
    /**
     * Event context for this class: the resumable subs run against it, and _sendrequest names this
     * class as the httpjob target so jobdone is raised here.
     */
    public static BA ba = new FxBA("de.mitaria.terminapp", "de.mitaria.terminapp.serverconnector", null);
    public static Common __c;
    public static JFX _fx;
    /**
     * Codes stored in _httpresponse.ERROR; they stay 0 until _process_globals sets them to 1 and
     * 2, so that must run before any request.
     */
    public static int _error_failed_request;
    public static int _error_invalid_json;
    /**
     * The send window currently shown; each foreground send replaces it, and the Close and Retry
     * handlers close whichever form it holds at that moment.
     */
    public static Form _csendmsgform;
    /**
     * The title label, progress bar and error label are written only after LoadLayout has loaded
     * the matching layout into the send window.
     */
    public static LabelWrapper _sendmessagetitle;
    public static ProgressIndicatorWrapper.ProgressBarWrapper _sendmessageprogress;
    public static LabelWrapper _sendmessageerrorlabel;
    /**
     * Batch the Retry button resends, set by the foreground send's error paths; _process_globals
     * creates it without initializing it.
     */
    public static List _retrymessages;
    /**
     * Module references; this class uses _databasev2, _main and _home through them for static
     * calls that read a setting, write a log entry and report server status.
     */
    public static cssutils _cssutils;
    public static main _main;
    public static database_old _database_old;
    public static customerselector _customerselector;
    public static licensecheck _licensecheck;
    public static databasev2 _databasev2;
    public static ltdbutils _ltdbutils;
    public static home _home;
    public static newcustomer _newcustomer;
    public static userview _userview;
    public static utils _utils;
    public static addoreditassignment _addoreditassignment;
    public static addoreditmessage _addoreditmessage;
    public static bookingdeactivations _bookingdeactivations;
    public static bookingrequests _bookingrequests;
    public static bookingsettings _bookingsettings;
    public static customcontextmenu _customcontextmenu;
    public static dateutils _dateutils;
    public static editappointment _editappointment;
    public static importexport _importexport;
    public static loadingscreen _loadingscreen;
    public static newappointment _newappointment;
    public static newmessage _newmessage;
    public static passwordenter _passwordenter;
    public static settings _settings;
    public static singledayexport _singledayexport;
    public static terminplaner _terminplaner;
    public static httputils2service _httputils2service;

    static {
        // Registers this class's subs so BA can dispatch events such as complete and jobdone to
        // them by name.
        ba.loadHtSubs(serverconnector.class);
        // Only when running under a BA whose class name ends in ShellBA are the SHELL and CREATE
        // events raised for this module.
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "de.mitaria.terminapp.serverconnector", ba);
        }
        // Puts every global back to its default; the working objects and error codes are created
        // later in _process_globals.
        __c = null;
        _fx = null;
        _error_failed_request = 0;
        _error_invalid_json = 0;
        _csendmsgform = null;
        _sendmessagetitle = null;
        _sendmessageprogress = null;
        _sendmessageerrorlabel = null;
        _retrymessages = null;
        _cssutils = null;
        _main = null;
        _database_old = null;
        _customerselector = null;
        _licensecheck = null;
        _databasev2 = null;
        _ltdbutils = null;
        _home = null;
        _newcustomer = null;
        _userview = null;
        _utils = null;
        _addoreditassignment = null;
        _addoreditmessage = null;
        _bookingdeactivations = null;
        _bookingrequests = null;
        _bookingsettings = null;
        _customcontextmenu = null;
        _dateutils = null;
        _editappointment = null;
        _importexport = null;
        _loadingscreen = null;
        _newappointment = null;
        _newmessage = null;
        _passwordenter = null;
        _settings = null;
        _singledayexport = null;
        _terminplaner = null;
        _httputils2service = null;
    }

    /**
     * Passed to httpjob as the event target, so the job's completion event is raised on this
     * class.
     */
    public static Class<?> getObject() {
        return serverconnector.class;
    }

    /**
     * Server root, taken from the terminapp.baseurl system property when set. _sendrequest appends
     * endpoints such as /api/sms/ directly, so a base B gives B/api/sms/ and should carry no
     * trailing slash.
     */
    public static String _baseurl() throws Exception{
        return System.getProperty("terminapp.baseurl", "https://smsgateway.example");
    }

    /**
     * Result of sendRequest. Status is the HTTP status code, or 500 when the request could not be
     * sent. Data is the parsed JSON object. ERROR is 0, error_failed_request or
     * error_invalid_json.
     */
    public static class _httpresponse{
        public boolean IsInitialized;
        public int Status;
        public String RawBody;
        public Map Data;
        public int ERROR;

        /**
         * Resets all fields. Data becomes a fresh Map wrapper that _sendrequest initializes before
         * use, so it holds an empty map rather than nothing when parsing fails.
         */
        public void Initialize() {
            this.IsInitialized = true;
            this.Status = 0;
            this.RawBody = "";
            this.Data = new Map();
            this.ERROR = 0;
        }
        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }}
    /**
     * Closes the current send window without resending anything.
     */
    public static String _closebutton_click() throws Exception{
        _csendmsgform.Close();
        return "";
    }
    /**
     * Must run before any send: it gives the error codes their values 1 and 2 and creates the view
     * wrappers. _retrymessages is created uninitialized, which the retry rebuild checks for.
     */
    public static String _process_globals() throws Exception{
        _fx = new JFX();
        _error_failed_request = 1;
        _error_invalid_json = 2;
        _csendmsgform = new Form();
        _sendmessagetitle = new LabelWrapper();
        _sendmessageprogress = new ProgressIndicatorWrapper.ProgressBarWrapper();
        _sendmessageerrorlabel = new LabelWrapper();
        _retrymessages = new List();
        return "";
    }
    /**
     * Closes the error window and opens a new foreground send for the stored batch. After a
     * partial failure only the failed messages are resent; after a connection or server error the
     * whole batch is.
     */
    public static String _retrybutton_click() throws Exception{
        _csendmsgform.Close();
        _sendmessagesforeground(_retrymessages);
        return "";
    }
    /**
     * Runs synchronously up to the first WaitFor and returns the wrapper at once; callers wait on
     * its complete event to get the _httpresponse.
     */
    public static Common.ResumableSubWrapper _sendmessages(List _messages) throws Exception{
        ResumableSub_sendMessages rsub = new ResumableSub_sendMessages(null,_messages);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }
    /**
     * States: 0 reads the header, 1 decides whether to rewrite, 9/6/10 loop over the messages, 8
     * posts the body, and 11 hands back the response.
     */
    public static class ResumableSub_sendMessages extends BA.ResumableSub {
        public ResumableSub_sendMessages(serverconnector parent,List _messages) {
            this.parent = parent;
            this._messages = _messages;
        }
        serverconnector parent;
        List _messages;
        String _header = "";
        Map _message = null;
        String _content = "";
        String _num = "";
        Map _reqbodymap = null;
        _httpresponse _result = null;
        List _outgoing = null;
        BA.IterableList messageList;
        int messageIndex;
        int messageCount;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        this.state = 1;
                        // The header comes from the user settings, with an empty default; an empty
                        // header means the messages go out unchanged.
                        _header = BA.ObjectToString(_databasev2._getusersettingdefault("DefaultMessageHeader",(Object)("")));
                        // Without a header, the caller's own list object is sent as it is, and its
                        // numbers are not cleaned.
                        _outgoing = _messages;
                        break;
                    case 1:
                        // the messages are only rewritten when a header is configured
                        this.state = 8;
                        if (Common.Not(_header.equals(""))) {
                            this.state = 3;
                        }
                        break;
                    case 3:
                        this.state = 4;
                        break;
                    case 4:
                        this.state = 7;
                        _message = new Map();
                        // Iterates the caller's list directly. Only the cleaned "to" is written
                        // back into the caller's maps (a failed number is matched against it for a
                        // retry); header and text go into new maps, so a retry adds the header once.
                        _outgoing = new List();
                        _outgoing.Initialize();
                        messageList = _messages;
                        messageIndex = 0;
                        messageCount = messageList.getSize();
                        this.state = 9;
                        break;
                    case 6:
                        this.state = 10;
                        _content = BA.ObjectToString(_message.Get((Object)("content")));
                        // Header, a blank line, then the text: header H and text T give H, two
                        // line breaks, T.
                        _content = _header+"\n"+"\n"+_content;
                        _num = BA.ObjectToString(_message.Get((Object)("to")));
                        // Only spaces, hyphens and slashes are removed; for example 0171 123-45/6
                        // becomes 0171123456, while characters such as + or parentheses stay.
                        _num = _num.replace(" ","").replace("-","").replace("/","");
                        _message.Put((Object)("to"),(Object)(_num));
                        // The new map gets the cleaned number and the prefixed text; the caller's
                        // map keeps its original content.
                        _outgoing.Add((Object)(Common.createMap(new Object[]{(Object)("to"),(Object)(_num),(Object)("content"),(Object)(_content)}).getObject()));
                        break;
                    case 7:
                        this.state = 8;
                        break;
                    case 8:
                        this.state = -1;
                        _reqbodymap = new Map();
                        _reqbodymap.Initialize();
                        // Body shape: action is send, and messages is a list of maps, each holding
                        // to and content.
                        _reqbodymap.Put((Object)("action"),(Object)("send"));
                        // The "messages" payload is the raw list object: the caller's list, or the
                        // new maps with the header when one is configured.
                        _reqbodymap.Put((Object)("messages"),(Object)(_outgoing.getObject()));
                        // Timeout 0 keeps the job's default. WaitFor suspends here, and resume is
                        // called again with the _httpresponse in result[0].
                        Common.WaitFor("complete", ba, this, (Object)(serverconnector._sendrequest("/api/sms/",_reqbodymap,(int) (0))));
                        this.state = 11;
                        return;
                    case 9:
                        this.state = 7;
                        if (messageIndex < messageCount) {
                            this.state = 6;
                            _message = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) messageList.Get(messageIndex));
                        }
                        break;
                    case 10:
                        this.state = 9;
                        messageIndex++;
                        break;
                    case 11:
                        this.state = -1;
                        _result = (_httpresponse) result[0];
                        Common.ReturnFromResumableSub(this, _result);
                        return;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * Empty sub named after the complete event that the WaitFor calls in this class wait on.
     */
    public static void  _complete(serverconnector._httpresponse _result) throws Exception{
    }
    /**
     * Starts the window flow and returns at its first WaitFor; the outcome is shown in the form,
     * not returned to the caller.
     */
    public static void  _sendmessagesforeground(List _messages) throws Exception{
        new serverconnector.ResumableSub_sendMessagesForeground(null,_messages).resume(ba, null);
    }
    /**
     * Shows the form and waits for _sendmessages, then takes one of four outcomes: no data map, a
     * status other than 200, some numbers reported as failed, or all numbers sent.
     */
    public static class ResumableSub_sendMessagesForeground extends BA.ResumableSub {
        public ResumableSub_sendMessagesForeground(serverconnector parent,List _messages) {
            this.parent = parent;
            this._messages = _messages;
        }
        serverconnector parent;
        List _messages;
        Form _frm = null;
        _httpresponse _result = null;
        List _errors = null;
        String _key = "";
        String _errornumber = "";
        Map _msg = null;
        BA.IterableList keysList;
        int keyIndex;
        int keyCount;
        BA.IterableList errorsList;
        int errorIndex;
        int errorCount;
        BA.IterableList messageList;
        int messageIndex;
        int messageCount;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        _frm = new Form();
                        // Fixed 440 by 140 window; storing it in _csendmsgform lets the Close and
                        // Retry handlers reach it.
                        _frm.Initialize(ba,"frm",(double) (440),(double) (140));
                        parent._csendmsgform = _frm;
                        // Loads the views the next states write to, including the title label and
                        // the progress bar.
                        _frm.getRootPane().LoadLayout(ba,"SendMessageForeground");
                        _frm.setTitle("");
                        break;
                    case 1:
                        this.state = 6;
                        // Only counts above one use the plural text; both zero and one show the
                        // singular line.
                        if (_messages.getSize()>1) {
                            this.state = 3;
                        }else {
                            this.state = 5;
                        }
                        break;
                    case 3:
                        this.state = 6;
                        // For example, three messages give a title that starts with 3.
                        parent._sendmessagetitle.setText(Common.SmartStringFormatter("",(Object)(_messages.getSize()))+" Nachrichten werden versendet.");
                        break;
                    case 5:
                        this.state = 6;
                        parent._sendmessagetitle.setText("1 Nachricht wird versendet.");
                        break;
                    case 6:
                        this.state = 7;
                        // A progress of -1 puts the JavaFX progress bar into indeterminate mode
                        // while the request runs.
                        parent._sendmessageprogress.setProgress(-1);
                        _frm.setAlwaysOnTop(Common.True);
                        _frm.Show();
                        // The form stays shown and on top while this waits for the batch result.
                        Common.WaitFor("complete", ba, this, (Object)(parent._sendmessages(_messages)));
                        this.state = 50;
                        return;
                    case 50:
                        this.state = 7;
                        _result = (_httpresponse) result[0];
                        // Clears the sending layout so that only one result layout is loaded
                        // afterwards.
                        _frm.getRootPane().RemoveAllNodes();
                        break;
                    case 7:
                        this.state = 49;
                        // Checked first: without an initialized data map the reply is treated as
                        // no connection, and the whole batch is kept for Retry.
                        if (!_result.Data.IsInitialized()) {
                            this.state = 9;
                        }else {
                            this.state = 11;
                        }
                        break;
                    case 9:
                        this.state = 49;
                        _frm.getRootPane().LoadLayout(ba,"SendMessageForegroundError");
                        parent._sendmessageerrorlabel.setText("Es konnte keine Verbindung zum Server hergestellt werden.");
                        // Keeps the caller's list itself for Retry.
                        parent._retrymessages = _messages;
                        break;
                    case 11:
                        this.state = 12;
                        break;
                    case 12:
                        this.state = 48;
                        // Only status 200 goes on to the per-number check. Any other status,
                        // including the 500 set when the request could not be sent, shows the
                        // server-unavailable error.
                        if (_result.Status==200) {
                            this.state = 14;
                        }else {
                            this.state = 47;
                        }
                        break;
                    case 14:
                        this.state = 15;
                        _errors = new List();
                        _errors.Initialize();
                        break;
                    case 15:
                        // collect the numbers the server reported as not sent
                        this.state = 22;
                        // The reply is read as a map from number to result. Keys whose value
                        // equals Boolean false count as failed, and any other value counts as
                        // sent; for example A true and B false give the error list [B].
                        keysList = _result.Data.Keys();
                        keyIndex = 0;
                        keyCount = keysList.getSize();
                        this.state = 51;
                        break;
                    case 51:
                        this.state = 22;
                        if (keyIndex < keyCount) {
                            this.state = 17;
                            _key = BA.ObjectToString(keysList.Get(keyIndex));
                        }
                        break;
                    case 17:
                        this.state = 18;
                        break;
                    case 18:
                        this.state = 21;
                        if ((_result.Data.Get((Object)(_key))).equals((Object)(Common.False))) {
                            this.state = 20;
                        }
                        break;
                    case 20:
                        this.state = 21;
                        _errors.Add((Object)(_key));
                        break;
                    case 21:
                        this.state = 52;
                        break;
                    case 52:
                        this.state = 51;
                        keyIndex = keyIndex + 1 ;
                        break;
                    case 22:
                        this.state = 45;
                        // Any failed number shows the error layout; only a reply with no false
                        // value reaches the success layout.
                        if (_errors.getSize()>0) {
                            this.state = 24;
                        }else {
                            this.state = 44;
                        }
                        break;
                    case 24:
                        this.state = 25;
                        _frm.getRootPane().LoadLayout(ba,"SendMessageForegroundError");
                        // For example, two false entries give an error text that starts with 2.
                        parent._sendmessageerrorlabel.setText(Common.SmartStringFormatter("",(Object)(_errors.getSize()))+" Nachrichten konnten nicht versendet werden.");
                        break;
                    case 25:
                        this.state = 30;
                        // _retrymessages may have been replaced by a list assigned on an error
                        // path. It is initialized only when needed before it is replaced and
                        // refilled.
                        if (parent._retrymessages.IsInitialized()==Common.False) {
                            this.state = 27;
                        }
                        break;
                    case 27:
                        this.state = 30;
                        parent._retrymessages.Initialize();
                        break;
                    case 30:
                        this.state = 31;
                        // A new list, so a retry only resends the numbers that failed this time.
                        // It is not cleared in place: the batch just sent may be that same list
                        // (Retry resends it, and the error paths keep the caller's batch as it).
                        parent._retrymessages = new List();
                        parent._retrymessages.Initialize();
                        break;
                    case 31:
                        // rebuild the retry list from the messages whose number failed
                        this.state = 42;
                        // For each failed number, the batch that was just sent is scanned in
                        // order.
                        errorsList = _errors;
                        errorIndex = 0;
                        errorCount = errorsList.getSize();
                        this.state = 53;
                        break;
                    case 53:
                        this.state = 42;
                        if (errorIndex < errorCount) {
                            this.state = 33;
                            _errornumber = BA.ObjectToString(errorsList.Get(errorIndex));
                        }
                        break;
                    case 33:
                        this.state = 34;
                        break;
                    case 34:
                        this.state = 41;
                        _msg = new Map();
                        messageList = _messages;
                        messageIndex = 0;
                        messageCount = messageList.getSize();
                        this.state = 55;
                        break;
                    case 55:
                        this.state = 41;
                        if (messageIndex < messageCount) {
                            this.state = 36;
                            _msg = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (Map.MyMap) messageList.Get(messageIndex));
                        }
                        break;
                    case 36:
                        this.state = 37;
                        break;
                    case 37:
                        this.state = 40;
                        // Compares against the to value as it now stands in the caller's map,
                        // which is the cleaned number when a header was applied. A failed number
                        // with no matching message adds nothing to the retry list.
                        if (_errornumber.equals(BA.ObjectToString(_msg.Get((Object)("to"))))) {
                            this.state = 39;
                        }
                        break;
                    case 39:
                        // first match only, then continue with the next failed number
                        parent._retrymessages.Add((Object)(_msg.getObject()));
                        this.state = 41;
                        break;
                    case 40:
                        this.state = 56;
                        break;
                    case 56:
                        this.state = 55;
                        messageIndex = messageIndex + 1 ;
                        break;
                    case 41:
                        this.state = 54;
                        break;
                    case 54:
                        this.state = 53;
                        errorIndex = errorIndex + 1 ;
                        break;
                    case 42:
                        this.state = 45;
                        break;
                    case 44:
                        this.state = 45;
                        // All numbers sent: the success layout shows for 2000 ms and the window
                        // then closes by itself; no retry batch is stored.
                        _frm.getRootPane().LoadLayout(ba,"SendMessageForegroundSuccess");
                        Common.Sleep(ba,this,(int) (2000));
                        this.state = 57;
                        return;
                    case 57:
                        this.state = 45;
                        _frm.Close();
                        break;
                    case 45:
                        this.state = 48;
                        break;
                    case 47:
                        this.state = 48;
                        _frm.getRootPane().LoadLayout(ba,"SendMessageForegroundError");
                        parent._sendmessageerrorlabel.setText("Der Server ist aktuell nicht verfügbar. Bitte versuchen Sie es erneut.");
                        // Keeps the whole batch for Retry, as the same list object that was just
                        // sent.
                        parent._retrymessages = _messages;
                        break;
                    case 48:
                        this.state = 49;
                        break;
                    case 49:
                        this.state = -1;
                        break;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * Posts bodymap as JSON to the base URL plus endpoint, and always completes with an
     * _httpresponse. Status 500 with ERROR = error_failed_request means the request could not be
     * built or posted. ERROR = error_invalid_json means the body was not valid JSON.
     */
    public static Common.ResumableSubWrapper _sendrequest(String _endpoint,Map _bodymap,int _customtimeout) throws Exception{
        ResumableSub_sendRequest rsub = new ResumableSub_sendRequest(null,_endpoint,_bodymap,_customtimeout);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }
    /**
     * catchState tells the outer catch where to jump: 9 while building and posting the request, 20
     * while parsing the reply, and 0 otherwise, in which case the exception is rethrown.
     */
    public static class ResumableSub_sendRequest extends BA.ResumableSub {
        public ResumableSub_sendRequest(serverconnector parent,String _endpoint,Map _bodymap,int _customtimeout) {
            this.parent = parent;
            this._endpoint = _endpoint;
            this._bodymap = _bodymap;
            this._customtimeout = _customtimeout;
        }
        serverconnector parent;
        String _endpoint;
        Map _bodymap;
        int _customtimeout;
        httpjob _hj = null;
        JSONParser.JSONGenerator _generator = null;
        String _body = "";
        _httpresponse _resp = null;
        JSONParser _parser = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{
            while (true) {
                try {
                    switch (state) {
                        case -1:
                            Common.ReturnFromResumableSub(this, null);
                            return;
                        case 0:
                            this.state = 1;
                            _hj = new httpjob();
                            // The job is named hj and targets this class, so jobdone is raised
                            // here once the request ends.
                            _hj._initialize(ba,"hj",serverconnector.getObject());
                            break;
                        case 1:
                            this.state = 10;
                            this.catchState = 9;
                            this.state = 3;
                            break;
                        case 3:
                            this.state = 4;
                            this.catchState = 9;
                            _generator = new JSONParser.JSONGenerator();
                            _generator.Initialize(_bodymap);
                            _body = _generator.ToString();
                            // Serializes the body map to JSON and posts it as a string to the base
                            // URL plus the endpoint.
                            _hj._poststring(_baseurl()+_endpoint,_body);
                            break;
                        case 4:
                            this.state = 7;
                            // A timeout of 0 keeps the default; any other value is applied to the
                            // underlying request, still within the catch range of state 9.
                            if (Common.Not(_customtimeout==0)) {
                                this.state = 6;
                            }
                            break;
                        case 6:
                            this.state = 7;
                            _hj._getrequest().setTimeout(_customtimeout);
                            break;
                        case 7:
                            this.state = 10;
                            break;
                        case 9:
                            // building or posting the request failed
                            this.state = 10;
                            this.catchState = 0;
                            // Logs the exception and returns at once with status 500 and an empty
                            // initialized Data map, without waiting for jobdone.
                            parent._main._log2(BA.ObjectToString(Common.LastException(ba)));
                            _resp = new _httpresponse();
                            _resp.Initialize();
                            _resp.Status = (int) (500);
                            _resp.ERROR = parent._error_failed_request;
                            _resp.Data.Initialize();
                            Common.ReturnFromResumableSub(this, _resp);
                            return;
                        case 10:
                            this.state = 11;
                            this.catchState = 0;
                            // Waits only for the jobdone raised by this _hj, so separate requests
                            // do not resume each other.
                            Common.WaitFor("jobdone", ba, this, (Object)(_hj));
                            this.state = 22;
                            return;
                        case 22:
                            this.state = 11;
                            _hj = (httpjob) result[0];
                            _resp = new _httpresponse();
                            _resp.Initialize();
                            // Status is read before the success check, so failed replies keep
                            // their real status code.
                            _resp.Status = _hj._response.getStatusCode();
                            _resp.Data.Initialize();
                            break;
                        case 11:
                            this.state = 16;
                            if (_hj._success) {
                                this.state = 13;
                            }else {
                                this.state = 15;
                            }
                            break;
                        case 13:
                            this.state = 16;
                            _resp.RawBody = _hj._getstring();
                            // Only successful replies report to home._updateserverstatus; the
                            // failure path does not call it.
                            parent._home._updateserverstatus(Common.False,Common.True);
                            break;
                        case 15:
                            this.state = 16;
                            // On failure the body is the trimmed error response text, so JSON the
                            // server sent with the error can still be parsed.
                            _resp.RawBody = _hj._response.getErrorResponse().trim();
                            break;
                        case 16:
                            this.state = 21;
                            // the body is read, so the job is released
                            _hj._release();
                            this.catchState = 20;
                            this.state = 18;
                            break;
                        case 18:
                            this.state = 21;
                            this.catchState = 20;
                            _parser = new JSONParser();
                            _parser.Initialize(_resp.RawBody);
                            // Parses the first JSON object. If that throws, Data keeps the empty
                            // map set above, and Status stays unchanged.
                            _resp.Data = _parser.NextObject();
                            break;
                        case 20:
                            // the response body is not valid JSON
                            this.state = 21;
                            this.catchState = 0;
                            // The response is still returned: ERROR marks the bad body, while
                            // Status and RawBody stay as received.
                            _resp.ERROR = parent._error_invalid_json;
                            parent._main._log2(BA.ObjectToString(Common.LastException(ba)));
                            break;
                        case 21:
                            this.state = -1;
                            this.catchState = 0;
                            Common.ReturnFromResumableSub(this, _resp);
                            return;
                        default:
                            break;
                    }
                }
                catch (Exception e) {
                    // With no catch target the exception leaves resume. Otherwise it is stored for
                    // LastException, and the loop continues at the catch state.
                    if (this.catchState == 0) {
                        throw e;
                    }
                    state = this.catchState;
                    ba.setLastException(e);
                }
            }
        }
    }
    /**
     * Empty sub named after the jobdone event that _sendrequest waits on.
     */
    public static void  _jobdone(httpjob _j) throws Exception{
    }
    /**
     * Awaitable single send: wraps one to/content map in a list and passes on the _sendmessages
     * response through its own complete event.
     */
    public static Common.ResumableSubWrapper _sendsinglemessage(String _tonumber,String _message) throws Exception{
        ResumableSub_sendSingleMessage rsub = new ResumableSub_sendSingleMessage(null,_tonumber,_message);
        rsub.resume(ba, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), rsub);
    }
    public static class ResumableSub_sendSingleMessage extends BA.ResumableSub {
        public ResumableSub_sendSingleMessage(serverconnector parent,String _tonumber,String _message) {
            this.parent = parent;
            this._tonumber = _tonumber;
            this._message = _message;
        }
        serverconnector parent;
        String _tonumber;
        String _message;
        List _l = null;
        _httpresponse _result = null;

        @Override
        public void resume(BA ba, Object[] result) throws Exception{
            while (true) {
                switch (state) {
                    case -1:
                        Common.ReturnFromResumableSub(this, null);
                        return;
                    case 0:
                        this.state = -1;
                        _l = new List();
                        _l.Initialize();
                        _l.Add((Object)(Common.createMap(new Object[]{(Object)("to"),(Object)(_tonumber),(Object)("content"),(Object)(_message)}).getObject()));
                        Common.WaitFor("complete", ba, this, (Object)(serverconnector._sendmessages(_l)));
                        this.state = 1;
                        return;
                    case 1:
                        this.state = -1;
                        _result = (_httpresponse) result[0];
                        Common.ReturnFromResumableSub(this, _result);
                        return;
                    default:
                        break;
                }
            }
        }
    }
    /**
     * Builds the same one-entry list as _sendsinglemessage but shows it in the send window; it
     * returns an empty string at once, before the send finishes.
     */
    public static String  _sendsinglemessageforeground(String _tonumber,String _message) throws Exception{
        List _l = null;
        _l = new List();
        _l.Initialize();
        _l.Add((Object)(Common.createMap(new Object[]{(Object)("to"),(Object)(_tonumber),(Object)("content"),(Object)(_message)}).getObject()));
        _sendmessagesforeground(_l);
        return "";
    }
}
