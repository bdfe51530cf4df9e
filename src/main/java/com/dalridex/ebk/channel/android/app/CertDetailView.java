/*
 * Shows the certificate currently selected in CertManager and lets the user delete it, change its
 * password, or check an identity number against it. onCreate reads the selected certificate from
 * the CertManager singleton, fills the detail labels and wires the buttons. The password and
 * identity-check buttons open managed dialogs through showDialog, which Android builds in
 * onCreateDialog. The input fields in those dialogs take no typed input: tapping or focusing one
 * starts an NFilter keypad, and onActivityResult stores the returned plain text in a field chosen
 * by request code and shows only asterisks. Each dialog's OK handler then validates those stored
 * strings in a fixed order before calling CertManager.
 */
package com.dalridex.ebk.channel.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import dorlato.crypto.util.CertListLoader;
import dorlato.sslsign.CertManager;

import com.dalridex.ebk.channel.android.app.utils.AppUtils;
import com.dalridex.ebk.channel.android.app.utils.PasswordValidator;
import com.dalridex.ebk.channel.android.app.utils.RUtils;
import com.dalridex.ebk.channel.android.app.views.ImageButtonView;
import com.dalridex.ebk.channel.android.utils.Logger;
import com.dalridex.ebk.channel.android.utils.StringUtils;
import com.melvivio.nfilter.NFilter;

/**
 * Needs CertManager to hold a selected certificate when it starts; without one the activity
 * finishes in onCreate before any view is wired.
 */
public class CertDetailView extends HanaBaseActivity {
    protected Logger LOG = Logger.getLogger(CertDetailView.class);
    /**
     * Dialog ids passed to showDialog by the buttons and switched on in onCreateDialog.
     */
    private static final int PASSWORD_CHANGE_DIALOG = 1;
    private static final int VID_DIALOG = 2;
    /**
     * Copy of the selection taken once in onCreate and used for labels and dialog headers; the
     * delete handler asks CertManager for the selection again instead of using this field.
     */
    private CertListLoader.CertListInfo selectedCert;
    private static final int REOPEN = 1;
    private static final int DONE = 2;
    private static final int CANCELLED = 3;
    private Button cm_delete;
    private Button cm_chg_passwd;
    private Button cm_vid;
    //필드
    private TextView subject_cn, subject_dn;
    private TextView issuer_cn;
    private TextView not_before, not_after;
    private TextView cert_policy;
    
    /**
     * The five EditText fields are assigned only when their dialog is built, so they stay null
     * until the matching dialog has been created at least once.
     */
    private EditText currentPwdView;// extends TextView
    private EditText newPwdView;    // extends TextView
    private EditText newPwdConfirmView; // extends TextView
    private EditText pwdView;       // extends TextView 
    private EditText ridView;       // extends TextView
    
    /**
     * Plain text returned by the keypad for request codes 1, 2 and 3; all three are set to null
     * after a successful password change.
     */
    private String currentPwd, newPwd, newPwdConfirm;
    /**
     * Plain text returned by the keypad for request codes 4 and 5; both are set to null after a
     * successful identity check.
     */
    private String password,rid;
    
    /**
     * Root of the most recently inflated dialog layout; each create method reassigns it, so
     * lookups through it only hold inside the method that inflated it.
     */
    private View mView;
    
    /**
     * Set to this in onCreate so the anonymous listeners can hand the activity to the NFilter
     * constructor.
     */
    private Activity activity;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);
        if (LOG.isDebug()) LOG.debug("onCreate CertDetailView");
        
        try {
            // A missing or blank LayoutName extra falls back to the detail layout name; the value
            // is only written to the debug log.
            String menuLayoutName = getIntent().getStringExtra("LayoutName");
            if(menuLayoutName == null || "".equals(menuLayoutName.trim())) {
            	menuLayoutName = "R.layout.com_cert_detailview";
            }
            if (LOG.isDebug()) LOG.debug("menuLayoutName = " + menuLayoutName);
        } catch(Exception e) {}
        
        // The content view is the detail layout in every case, whatever LayoutName held.
        setContentView(RUtils.getR("R.layout.com_cert_detailview"));
        activity = this;
        
        CertManager certManager = CertManager.getInstance();
        selectedCert = certManager.getCertListInfo();
        
        // Returning here, before any findViewById, is what lets every listener below treat
        // selectedCert as non-null.
        if (selectedCert == null) {
            finish();
            return;
        }
        
        subject_cn = (TextView) findViewById(RUtils.getR("R.id.subject_cn"));
        // Each label is a localized prefix, then ": ", then one field of the certificate; for
        // example the nameTxt string followed by ": " and subjectCn.
        subject_cn.setText(getText(RUtils.getR("R.string.nameTxt")) + ": " + selectedCert.subjectCn);
        
        subject_dn = (TextView) findViewById(RUtils.getR("R.id.subject_dn"));
        subject_dn.setText(getText(RUtils.getR("R.string.certComDetailTxt")) + ": " + selectedCert.subjectDn);
        
        issuer_cn = (TextView) findViewById(RUtils.getR("R.id.issuer_cn"));
        // The issuer line reuses the same nameTxt prefix as the subject line; the layout position
        // tells them apart.
        issuer_cn.setText(getText(RUtils.getR("R.string.nameTxt")) + ": " + selectedCert.issuer);
        
        cert_policy = (TextView) findViewById(RUtils.getR("R.id.cert_policy"));
        // The policy comes from the nested certInfo object rather than a plain field of the list
        // entry.
        cert_policy.setText(getText(RUtils.getR("R.string.certComIss")) + ": " + selectedCert.certInfo.getCertPolicy());
        
        not_before = (TextView) findViewById(RUtils.getR("R.id.not_before"));
        not_before.setText(getText(RUtils.getR("R.string.certComIssDate")) + ": " + selectedCert.notBefore);
        
        not_after  = (TextView) findViewById(RUtils.getR("R.id.not_after"));
        not_after.setText(getText(RUtils.getR("R.string.certComExpireDate")) + ": " + selectedCert.notAfter);
        
        ImageButtonView btn_home=(ImageButtonView)findViewById(RUtils.getR("R.id.btn_home"));
        // The home button only closes this screen.
        btn_home.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                finish();
            }
        });
        
        ImageButtonView imgFinish=(ImageButtonView)findViewById(RUtils.getR("R.id.btn_finish"));
        // The finish button leaves the decision to AppUtils.alertTerminateDialog.
        imgFinish.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                AppUtils.alertTerminateDialog(CertDetailView.this);
            }
        });       

        cm_delete = (Button) findViewById(RUtils.getR("R.id.cm_delete"));
        cm_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion takes two steps: a confirmation dialog naming the owner, then a result
                // dialog.
                AlertDialog.Builder alert = new AlertDialog.Builder(CertDetailView.this);
                alert.setTitle(RUtils.getR("R.string.certManageDeleteTxt"));
                // The owner shown is the part AppUtils.parseSubjectCn extracts from subjectCn,
                // followed by the delete prompt on a new line.
                alert.setMessage(getText(RUtils.getR("R.string.certComOwner")) + " : " +AppUtils.parseSubjectCn(selectedCert.subjectCn)+ "\n" + getText(RUtils.getR("R.string.certManageDeleteDialog")));
                
                alert.setPositiveButton(RUtils.getR("R.string.confirmBtn"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        CertManager certManager = CertManager.getInstance();
                        // The subject DN is read before deleteCertificate so that it can still be
                        // compared with the login certificate afterwards.
                        String subjectDn = certManager.getCertListInfo().subjectDn;
                        boolean res = certManager.deleteCertificate();
                        
                        AlertDialog.Builder conf = new AlertDialog.Builder(CertDetailView.this);
                        if (res == true) {
                            // Defaults to the empty string so that the equals check below is false
                            // when no login certificate is recorded.
                            String loginSubjectDn = "";
                            if (certManager.getLoginCertListInfo() != null) {
                                loginSubjectDn = certManager.getLoginCertListInfo().subjectDn;
                            }
                            // An empty DN skips the comparison, so the login certificate is only
                            // cleared when a real DN matches.
                            if (StringUtils.isNotEmpty(subjectDn)) {
                                // If the deleted certificate is the one recorded for login, the
                                // login record is cleared so it does not point at a removed
                                // certificate.
                                if (subjectDn.equals(loginSubjectDn)) {
                                    certManager.setLoginCertListInfo(null);
                                }
                            }
                            conf.setMessage(RUtils.getR("R.string.certManageDeleteSuccess"));
                        } else {
                            conf.setMessage(RUtils.getR("R.string.certManageDeleteFail"));
                        }                        
                        // Success and failure both end with one button that finishes this
                        // activity, so the user always returns to the previous screen after a
                        // delete attempt.
                        conf.setNeutralButton(RUtils.getR("R.string.confirmBtn"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CertDetailView.this.finish();
                            }
                        });
                        conf.show();                 
                    }
                });

                // A null listener makes Cancel simply dismiss the confirmation without deleting.
                alert.setNegativeButton(RUtils.getR("R.string.cancelBtn"), null);
                
                alert.show();
            }
        });
        
        cm_chg_passwd = (Button) findViewById(RUtils.getR("R.id.cm_chg_passwd"));
        cm_chg_passwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Managed dialog: onCreateDialog runs only on the first show for this id, and
                // later shows reuse the same Dialog and the same EditText fields.
                CertDetailView.this.showDialog(PASSWORD_CHANGE_DIALOG);
            }
        });
        
        cm_vid = (Button) findViewById(RUtils.getR("R.id.cm_vid"));
        cm_vid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CertDetailView.this.showDialog(VID_DIALOG);
            }
        });
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        
        Dialog dialog;
        // Ids other than the two dialog constants yield null.
        switch (id) {
            case PASSWORD_CHANGE_DIALOG:
                dialog = createPasswordChangeDialog();
                break;
            case VID_DIALOG:
                dialog = createVidDialog();
                break;
            default:
                dialog = null;
        }
        
        return dialog;
    }

    /**
     * Builds the password change dialog, binds its three masked fields to the keypad and returns
     * the dialog without showing it.
     */
    private Dialog createPasswordChangeDialog() {
        if (LOG.isDebug()) LOG.debug("createPasswordChangeDialog()");
        mView = View.inflate(this, RUtils.getR("R.layout.com_cert_password_change_dialog"), null);
        // One handler serves both OK and Cancel; the which argument tells them apart.
        DialogInterface.OnClickListener onClickHandler = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Cancel blanks the three masked views and shows no message.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    currentPwdView.setText("");
                    newPwdView.setText("");
                    newPwdConfirmView.setText("");
                } else {
                    CertManager certManager = CertManager.getInstance();
                    CharSequence msg = "";
                    boolean changeFlag = false;
                    // Checks run in this order and the first failure picks the message: empty
                    // current password, wrong current password, empty new password, new password
                    // rejected by PasswordValidator, confirmation not equal. For example, a
                    // correct current password with a new one the validator rejects gives
                    // certManagePWDvalidate, and the confirmation is never compared.
                    if (TextUtils.isEmpty(currentPwd)) {
                        msg = getText(RUtils.getR("R.string.certManagePWDinputPresentPwd"));
                    }
                    else if (!certManager.checkPassword(currentPwd)) {
                        msg = getText(RUtils.getR("R.string.certManagePWDwrongPresentPwd"));
                    }
                    else if (TextUtils.isEmpty(newPwd)) {
                        msg = getText(RUtils.getR("R.string.certManagePWDinputNewPwd"));
                    }
                    else if (!PasswordValidator.validate(newPwd)) {
                        msg = getText(RUtils.getR("R.string.certManagePWDvalidate"));
                    }
                    else if (!newPwd.equals(newPwdConfirm)) {
                        msg = getText(RUtils.getR("R.string.certManagePWDdefPresentNew"));
                    }
                    else {
                        changeFlag = true;
                    }

                    // changePassword is called only after every check above has passed.
                    if (changeFlag) {
                        if (certManager.changePassword(currentPwd, newPwd)) {
                            // The stored plain texts are cleared only when the change succeeds.
                            currentPwd = null;
                            newPwd = null;
                            newPwdConfirm = null;
                            msg = getText(RUtils.getR("R.string.certManagePWDsuccess"));
                        } else {
                            msg = getText(RUtils.getR("R.string.certManagePWDfail"));
                        }
                    }
                    // Every OK path ends here with a message, whether a check failed, the change
                    // failed or it succeeded.
                    AlertDialog.Builder alert = new AlertDialog.Builder(CertDetailView.this);
                    alert.setMessage(msg);
                    alert.setPositiveButton(RUtils.getR("R.string.confirmBtn"), null);
                    alert.show();
                    // The masked views are blanked after every attempt, so each new attempt starts
                    // with empty-looking fields.
                    currentPwdView.setText("");
                    newPwdView.setText("");
                    newPwdConfirmView.setText("");
                }
            }
        };
        
        // Cancelling with Back or by touching outside goes through no listener here, so that path
        // does not blank the fields.
        Dialog d = new AlertDialog.Builder(this)
                .setView(mView)
                .setTitle(RUtils.getR("R.string.certManagePWDChangeTxt"))
                .setPositiveButton(android.R.string.ok, onClickHandler)
                .setNegativeButton(android.R.string.cancel, onClickHandler)
                .setOnCancelListener(null)
                .create();
        TextView pwdDnText = (TextView)mView.findViewById(RUtils.getR("R.id.certPwdDnText"));
        // The header names the owner using the same parsed subject CN as the delete dialog.
        pwdDnText.setText(getText(RUtils.getR("R.string.certComOwner")) + " : " +AppUtils.parseSubjectCn(selectedCert.subjectCn));    
        
        TextView currentPwdLabel = (TextView) mView.findViewById(RUtils.getR("R.id.current_pwd_label"));
        currentPwdLabel.setText(getText(RUtils.getR("R.string.certManagePWDpresentPwd")) + ":");
        
        TextView newPwdLabel = (TextView) mView.findViewById(RUtils.getR("R.id.new_pwd_label"));
        newPwdLabel.setText(getText(RUtils.getR("R.string.certManagePWDnewPwd")) + ":");
        
        TextView newPwdConfLabel = (TextView) mView.findViewById(RUtils.getR("R.id.new_pwd_conf_label"));
        newPwdConfLabel.setText(getText(RUtils.getR("R.string.certManagePWDnewPwdconfirm")) + ":");
        
        currentPwdView = (EditText) mView.findViewById(RUtils.getR("R.id.current_pwd_value"));
        newPwdView = (EditText) mView.findViewById(RUtils.getR("R.id.new_pwd_value"));
        newPwdConfirmView = (EditText) mView.findViewById(RUtils.getR("R.id.new_pwd_conf_value"));
        
        // No input type and no focus keep the soft keyboard from opening; text can only arrive
        // through the keypad and onActivityResult.
        currentPwdView.setInputType(InputType.TYPE_NULL);
        currentPwdView.setFocusable(false);
        // A tap starts the keypad with the field's label as its prompt; the last argument, 1,
        // matches the onActivityResult branch that fills currentPwd.
        currentPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NFilter nfilter = new NFilter(CertDetailView.this.activity); 
                nfilter.setFunctionBar(2);
                nfilter.setPadOption(1);
                nfilter.setFunctionBar(2);
                nfilter.setChaKeyMode(0);
                nfilter.onNFilter(v, 200, 30, getText(RUtils.getR("R.string.certManagePWDpresentPwd")).toString(), "", 1);
            }
        });
 
        // Returning true consumes every key event, so hardware keys cannot type into the field.
        currentPwdView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return true;
			}
        });
        
        // If the view does gain focus, the same keypad opens with request code 1; losing focus
        // does nothing.
        currentPwdView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean flag) {
				if(flag == true){
					NFilter nfilter = new NFilter(CertDetailView.this.activity); 
					nfilter.setFunctionBar(2);
					nfilter.setPadOption(1);
					nfilter.setFunctionBar(2);
					nfilter.setChaKeyMode(0);
					nfilter.onNFilter(view, 200, 30, getText(RUtils.getR("R.string.certManagePWDpresentPwd")).toString(), "", 1);
				}
			}
		}); 
 
        
        // The new password field follows the same pattern with request code 2, which fills newPwd.
        newPwdView.setInputType(InputType.TYPE_NULL);
        newPwdView.setFocusable(false);
        newPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NFilter nfilter = new NFilter(CertDetailView.this.activity); 
                nfilter.setFunctionBar(2);
                nfilter.setPadOption(1);
                nfilter.setFunctionBar(2);
                nfilter.setChaKeyMode(0);
                nfilter.onNFilter(v, 200, 30, getText(RUtils.getR("R.string.certManagePWDnewPwd")).toString(), "", 2);
            }
        });
 
        newPwdView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return true;
			}
        });
        
        newPwdView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean flag) {
				if(flag == true){
		            NFilter nfilter = new NFilter(CertDetailView.this.activity); 
		            nfilter.setFunctionBar(2);
		            nfilter.setPadOption(1);
		            nfilter.setFunctionBar(2);
		            nfilter.setChaKeyMode(0);
		            nfilter.onNFilter(view, 200, 30, getText(RUtils.getR("R.string.certManagePWDnewPwd")).toString(), "", 2);
				}
			}
		}); 
        
        // The confirmation field follows the same pattern with request code 3, which fills
        // newPwdConfirm.
        newPwdConfirmView.setInputType(InputType.TYPE_NULL);
        newPwdConfirmView.setFocusable(false);
        newPwdConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NFilter nfilter = new NFilter(CertDetailView.this.activity); 
                nfilter.setFunctionBar(2);
                nfilter.setPadOption(1);
                nfilter.setFunctionBar(2);
                nfilter.setChaKeyMode(0);
                nfilter.onNFilter(v, 200, 30, getText(RUtils.getR("R.string.certManagePWDnewPwdconfirm")).toString(), "", 3);
            }
        });
 
        newPwdConfirmView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return true;
			}
        });
        
        newPwdConfirmView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean flag) {
				if(flag == true){
				    NFilter nfilter = new NFilter(CertDetailView.this.activity); 
				    nfilter.setFunctionBar(2);
				    nfilter.setPadOption(1);
				    nfilter.setFunctionBar(2);
				    nfilter.setChaKeyMode(0);
				    nfilter.onNFilter(view, 200, 30, getText(RUtils.getR("R.string.certManagePWDnewPwdconfirm")).toString(), "", 3);
				}
			}
		}); 
        
        return d;
    }
    
    /**
     * Builds the identity check dialog with a password field and an identity number field, both
     * fed by the keypad, and returns it without showing it.
     */
    private Dialog createVidDialog() {
        if (LOG.isDebug()) LOG.debug("createVidDialog()");
        mView = View.inflate(this, RUtils.getR("R.layout.com_cert_vid_dialog"), null);
        DialogInterface.OnClickListener onClickHandler = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {                
                // Cancel blanks both masked views and shows no message.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    pwdView.setText("");            
                    ridView.setText("");

                } else {
                    CertManager certManager = CertManager.getInstance();
                    CharSequence msg = "";
                    boolean checkFlag = false;
                    // Checks run in order: empty password, password the certificate rejects, empty
                    // identity number. For example, a correct password with an empty number gives
                    // certManageCheckRegNum and checkVID is not called.
                    if (TextUtils.isEmpty(password)) {
                        msg = getText(RUtils.getR("R.string.certPwdInputMsg"));
                    }
                    else if (!certManager.checkPassword(password)) {
                        msg = getText(RUtils.getR("R.string.certPwdDismatch"));
                    }
                    else if (TextUtils.isEmpty(rid)) {
                        msg = getText(RUtils.getR("R.string.certManageCheckRegNum"));
                    } 
                    else {
                        checkFlag = true;
                    }

                    if (checkFlag) {
                        // checkVID takes the identity number first and the password second; only a
                        // passing check clears the stored values.
                        if (certManager.checkVID(rid, password)) {
                            password = null;
                            rid = null;
                            msg = getText(RUtils.getR("R.string.certManageCheckSuccess"));
                        } else {
                            msg = getText(RUtils.getR("R.string.certManageCheckFail"));
                        }
                    }     
                    
                    // A message is shown on every OK path, and both views are blanked afterwards
                    // whatever the outcome.
                    AlertDialog.Builder alert = new AlertDialog.Builder(CertDetailView.this);
                    alert.setMessage(msg);
                    alert.setPositiveButton(RUtils.getR("R.string.confirmBtn"), null);
                    alert.show();
                    pwdView.setText("");         
                    ridView.setText("");

                }
            }
        };
        
        // Built like the password change dialog: one handler for both buttons, and no listener for
        // a cancel by Back or touching outside.
        Dialog d = new AlertDialog.Builder(this)
                .setView(mView)
                .setTitle(RUtils.getR("R.string.certManageCheckTitle"))
                .setPositiveButton(android.R.string.ok, onClickHandler)
                .setNegativeButton(android.R.string.cancel, onClickHandler)
                .setOnCancelListener(null)
                .create();
        
        TextView pwdDnText = (TextView)mView.findViewById(RUtils.getR("R.id.certPwdDnText"));
        pwdDnText.setText(getText(RUtils.getR("R.string.certComOwner")) + " : " + AppUtils.parseSubjectCn(selectedCert.subjectCn));    
                
        pwdView = (EditText) mView.findViewById(RUtils.getR("R.id.vid_pwd_value"));
        ridView = (EditText) mView.findViewById(RUtils.getR("R.id.rid_value"));
        
        // Same keypad-only setup as the password dialog; request code 4 fills password.
        pwdView.setInputType(InputType.TYPE_NULL);
        pwdView.setFocusable(false);
        pwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LOG.isDebug()) LOG.debug("pwdView.setOnClickListener.onClick");
                NFilter nfilter = new NFilter(CertDetailView.this.activity); 
                nfilter.setFunctionBar(2);
                nfilter.setPadOption(1);
                nfilter.setFunctionBar(2);
                nfilter.setChaKeyMode(0);
                nfilter.onNFilter(v, 200, 30, getText(RUtils.getR("R.string.certListPWDTxt")).toString(), "", 4);
            }
        });
 
        // Every key event is consumed; the debug log records each one that arrives.
        pwdView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (LOG.isDebug()) LOG.debug("pwdView.setOnKeyListener.onKey");
				return true;
			}
        });
        
        pwdView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean flag) {
                if (LOG.isDebug()) LOG.debug("pwdView.setOnFocusChangeListener.onFocusChange:flag=" + flag);
				if(flag == true){
					NFilter nfilter = new NFilter(CertDetailView.this.activity); 
					nfilter.setFunctionBar(2);
					nfilter.setPadOption(1);
					nfilter.setFunctionBar(2);
					nfilter.setChaKeyMode(0);
					nfilter.onNFilter(view, 200, 30, getText(RUtils.getR("R.string.certListPWDTxt")).toString(), "", 4);
				}
			}
		}); 
        
        ridView.setInputType(InputType.TYPE_NULL);
        ridView.setFocusable(false);
        // The identity number field uses a different key mode and different numeric arguments from
        // the password fields; request code 5 fills rid.
        ridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NFilter nfilter = new NFilter(CertDetailView.this.activity); 
                nfilter.setFunctionBar(2);
                nfilter.setPadOption(1);
                nfilter.setFunctionBar(2);
                nfilter.setChaKeyMode(2);
                nfilter.onNFilter(v, 100, 13, getText(RUtils.getR("R.string.certManageCheckRegNumInput")).toString(), "", 5);
            }
        });
 
        // Consumes all key events so the number can only come from the keypad.
        ridView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return true;
			}
        });
        
        ridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean flag) {
                if (LOG.isDebug()) LOG.debug("ridView.setOnFocusChangeListener.onFocusChange:flag=" + flag);
				if(flag == true){
					NFilter nfilter = new NFilter(CertDetailView.this.activity); 
					nfilter.setFunctionBar(2);
					nfilter.setPadOption(1);
					nfilter.setFunctionBar(2);
					nfilter.setChaKeyMode(2);
					nfilter.onNFilter(view, 100, 13, getText(RUtils.getR("R.string.certManageCheckRegNumInput")).toString(), "", 5);
				}
			}
		}); 
        
        return d;
    }
    
    /**
     * Request codes 1 to 5 match the last argument each field passes to onNFilter; results other
     * than RESULT_OK and codes outside 1 to 5 change nothing, so earlier values stay.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
          // leftPad grows the empty string to the returned text's length with asterisks, so a
          // returned "abcd" shows as "****" while the plain text stays in the field.
          String tmpPwd = "";
          if(requestCode == 1){
              // Request codes 1 to 3 belong to the password change dialog and 4 to 5 to the
              // identity check dialog, so each branch writes to a view from the matching dialog.
              currentPwd = data.getStringExtra("plaintxt");
              tmpPwd = StringUtils.leftPad(tmpPwd, currentPwd.length(), '*');
              currentPwdView.setText(tmpPwd);
              
          }else if(requestCode == 2){
              newPwd = data.getStringExtra("plaintxt");
              tmpPwd = StringUtils.leftPad(tmpPwd, newPwd.length(), '*');
              newPwdView.setText(tmpPwd);
          
          }else if(requestCode == 3){
              newPwdConfirm = data.getStringExtra("plaintxt");
              tmpPwd = StringUtils.leftPad(tmpPwd, newPwdConfirm.length(), '*');
              newPwdConfirmView.setText(tmpPwd);
              
          }else if(requestCode == 4){
              password = data.getStringExtra("plaintxt");
              tmpPwd = StringUtils.leftPad(tmpPwd, password.length(), '*');
              pwdView.setText(tmpPwd);
              
          }else if(requestCode == 5){
              rid = data.getStringExtra("plaintxt");
              tmpPwd = StringUtils.leftPad(tmpPwd, rid.length(), '*');
              ridView.setText(tmpPwd);
              
          }
        }
    }
    
    /**
     * Looks up a TextView by id and, if found, loads a typeface from the file at the cache
     * directory path plus "/" plus FontPath; for example "a.ttf" resolves to the cache directory
     * followed by "/a.ttf".
     */
    public TextView setViewFont(int ViewID, String FontPath) {
        TextView textView = (TextView) findViewById(ViewID);
        if (textView != null) {
            String fontPath = FontPath;
            Typeface font = Typeface.createFromFile(getCacheDir().getPath() + "/" + fontPath);
            // The typeface is applied only when one was created, so the view keeps its current
            // font otherwise.
            if(font != null){
			    textView.setTypeface(font);
			}
        }
        // Returns the view even when no font was applied, or null when the id was not found.
        return textView;
    }
}
