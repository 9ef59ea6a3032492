/*
 * Lets the user edit one meeting attendee's name and phone number and, for attendees that have a
 * UMID, switch whether they host the meeting. The starting values, host flag, attendee list and
 * the attendee's position all arrive as Intent extras in onCreate. A TextWatcher on the phone
 * field shows or hides the host toggle as the number changes. Confirming runs check() against the
 * other attendees' numbers and, if it passes, returns the edited values with result code 1 and
 * finishes. The back button finishes without setting a result.
 */
package com.pingan.eztpro.ui.metting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pingan.eztpro.AppState;
import com.pingan.eztpro.R;
import com.pingan.eztpro.base.FcBaseFragmentActivity;
import com.pingan.eztpro.dto.meeting.MeetingUser;
import com.pingan.eztpro.util.StringHelp;

import java.util.List;

/**
 * 编辑参会人员
 *
 */

public class EditAttendee extends FcBaseFragmentActivity {
    @BindView(R.id.title_back_btn)
    ImageButton titleBackBtn;
    @BindView(R.id.biaoti_title)
    TextView biaotiTitle;
    @BindView(R.id.button3)
    Button button3;
    @BindView(R.id.attendee_name_et)
    EditText attendeeNameEt;
    @BindView(R.id.attendee_phone_et)
    EditText attendeePhoneEt;
    /**
     * Values from the Intent; attendeePhone is never reassigned, so it stays the original number
     * and is compared with the field's current text to detect an edited number.
     */
    String attendeeName;
    String attendeePhone;
    @BindView(R.id.textView3)
    TextView textView3;
    @BindView(R.id.checkBox)
    ImageView checkBox;
    /**
     * Current host flag: seeded from the Intent, flipped by the toggle and returned on confirm;
     * the phone watcher re-reads the Intent value whenever the toggle is shown again.
     */
    private boolean isMaster;
    /**
     * Position of the edited attendee, echoed back unchanged in the result.
     */
    private int index = 0;
    /**
     * Attendee list from the Intent; check() scans its telPhone values for duplicates, so it must
     * be non-null by the time the user confirms.
     */
    private List<MeetingUser> datas = null;
    /**
     * An empty or missing UMID hides the host toggle; a UMID equal to the logged-in user's marks
     * this entry as the current user.
     */
    String UMID = "";
    @BindView(R.id.line2)
    View line2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_editattendee);
        ButterKnife.bind(this);

        attendeeName = getIntent().getStringExtra("attendeeName");
        attendeePhone = getIntent().getStringExtra("attendeePhone");
        isMaster = getIntent().getBooleanExtra("isMaster", false);
        UMID = getIntent().getStringExtra("UMID");
        // Unchecked cast: the caller must have put a Serializable List of MeetingUser under
        // "list".
        datas = (List<MeetingUser>) getIntent().getSerializableExtra("list");
        index = getIntent().getIntExtra("index", 0);

        init();
        attendeeNameEt.setText(attendeeName);
        // Moves the cursor to the end of the prefilled name; skipped when no name was passed, so
        // length() is never called on null.
        if (attendeeName != null)
            Selection.setSelection(attendeeNameEt.getText(), attendeeName.length());
        attendeePhoneEt.setText(attendeePhone);
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The host toggle is only offered to attendees with a UMID, for the original number or for the current user
                if (!StringHelp.isEmpty(UMID) && (attendeePhone.equals(s.toString())
                        || UMID.equals(AppState.result.getUserExtend().getUmId()))) {
                    line2.setVisibility(View.VISIBLE);
                    textView3.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.VISIBLE);
                    // Reloads the flag from the Intent, so any toggling done before the number was
                    // edited away is discarded when the toggle reappears.
                    isMaster = getIntent().getBooleanExtra("isMaster", false);
                    if (isMaster) {
                        checkBox.setImageResource(R.drawable.toggle_btn_checked);
                    } else {
                        checkBox.setImageResource(R.drawable.toggle_btn_unchecked);
                    }
                } else {
                    line2.setVisibility(View.GONE);
                    textView3.setVisibility(View.GONE);
                    checkBox.setVisibility(View.GONE);
                    checkBox.setImageResource(R.drawable.toggle_btn_unchecked);
                }
            }
        };
        // Added after the setText calls above, so prefilling the phone field does not fire the
        // watcher.
        attendeePhoneEt.addTextChangedListener(watcher);
        // For the current user's own entry the name is locked and the cursor goes to the end of
        // the phone number instead.
        if (!StringHelp.isEmpty(UMID) && UMID.equals(AppState.result.getUserExtend().getUmId())) {
            attendeeNameEt.setEnabled(false);
            if (attendeePhone != null)
                Selection.setSelection(attendeePhoneEt.getText(), attendeePhone.length());
        }

        // Initial visibility depends only on whether a UMID exists; the watcher adjusts it once
        // the number is edited.
        textView3.setVisibility(StringHelp.isEmpty(UMID) ? View.GONE : View.VISIBLE);
        checkBox.setVisibility(StringHelp.isEmpty(UMID) ? View.GONE : View.VISIBLE);
        line2.setVisibility(StringHelp.isEmpty(UMID) ? View.GONE : View.VISIBLE);
        if (isMaster) {
            checkBox.setImageResource(R.drawable.toggle_btn_checked);
        } else {
            checkBox.setImageResource(R.drawable.toggle_btn_unchecked);
        }
    }

    /**
     * Shows the shared title bar's back button and sets this screen's title.
     */
    private void init() {
        titleBackBtn.setVisibility(View.VISIBLE);
        titleBackBtn.setImageResource(R.drawable.back);
        biaotiTitle.setVisibility(View.VISIBLE);
        biaotiTitle.setText("编辑参会人信息");
    }

    /**
     * The label and the toggle icon share the same toggle logic.
     */
    @OnClick({R.id.textView3, R.id.checkBox, R.id.button3, R.id.title_back_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView3:
                // Turning the flag off only works while the number is unchanged. Example: isMaster
                // true and number unchanged gives false; isMaster true and number edited keeps
                // true.
                if (isMaster && attendeePhone.equals(attendeePhoneEt.getText().toString())) {
                    isMaster = false;
                    checkBox.setImageResource(R.drawable.toggle_btn_unchecked);
                } else {
                    isMaster = true;
                    checkBox.setImageResource(R.drawable.toggle_btn_checked);
                }
                break;
            case R.id.checkBox:
                if (isMaster && attendeePhone.equals(attendeePhoneEt.getText().toString())) {
                    isMaster = false;
                    checkBox.setImageResource(R.drawable.toggle_btn_unchecked);
                } else {
                    isMaster = true;
                    checkBox.setImageResource(R.drawable.toggle_btn_checked);
                }
                break;
            case R.id.button3:
                // check() returns true for invalid input after showing its own Toast, so nothing
                // more happens here.
                if (check()) {

                } else {
                    Intent intent = new Intent();
                    // Straight single and double quotes in the name are swapped for typographic
                    // quotes, so O'Neil comes back as O‘Neil.
                    intent.putExtra("attendeeName", (attendeeNameEt.getText() + "").replaceAll("'", "\u2018")
                            .replaceAll("\"", "\u201c"));
                    intent.putExtra("attendeePhone", attendeePhoneEt.getText() + "");
                    intent.putExtra("isMaster", isMaster);
                    intent.putExtra("index", index);
                    // True when the typed number differs from the one passed in.
                    intent.putExtra("isUpdatePhone", !attendeePhone.equals(attendeePhoneEt.getText() + ""));
                    // Result code 1, not RESULT_OK (-1), so the caller has to match on 1.
                    setResult(1, intent);
                    finish();
                }
                break;
            case R.id.title_back_btn:
                finish();
                break;
            default:
        }
    }

    /**
     * Returns true (invalid) after showing a Toast when the name is empty, the number is empty, or
     * another attendee in datas already has the typed number; otherwise returns false.
     */
    private boolean check() {
        if (StringHelp.isEmpty(attendeeNameEt.getText() + "")) {
            Toast.makeText(this, "请输入参会人姓名",
                    Toast.LENGTH_SHORT).show();
            return true;
        } else if (StringHelp.isEmpty(attendeePhoneEt.getText() + "")) {
            Toast.makeText(this, "请输入参会人号码",
                    Toast.LENGTH_SHORT).show();
            return true;
        } else {
            // The unchanged-number test sits inside the loop, so it ends the scan on the first
            // pass; an empty datas skips the loop and accepts any number. Example: original 123,
            // typed 456, list holding 789 then 456, gives a Toast and true at the second entry.
            for (int i = 0; i < datas.size(); i++) {
                if (attendeePhone.equals(
                        attendeePhoneEt.getText() + "")) {
                    return false;
                } else if (datas.get(i).telPhone.equals(
                        attendeePhoneEt.getText() + "")) {
                    Toast.makeText(this, "已经有此号码参会了",
                            Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        }
        return false;
    }
}
