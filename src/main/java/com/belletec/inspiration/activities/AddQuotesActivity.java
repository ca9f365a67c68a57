/*
 * Lets the user enter a date, a quote and an author and stores them as a new record in a Firebase
 * database. onCreate finds the views first, then sets the date field's click handler, then the
 * text watchers and the Save handler; the handlers use the fields found in initialize, so that
 * order matters. Tapping the date field opens a picker that writes a formatted date into the
 * field, and each text change runs the check that enables Save again.
 */
package com.belletec.inspiration.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.belletec.inspiration.R;
import com.firebase.client.Firebase;

import java.util.Calendar;
import java.util.UUID;

public class AddQuotesActivity extends AppCompatActivity {

    private Firebase rootRef;
    private EditText edtDate, edtQuote, edtAuthor;
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quotes);

        initialize();
        editTextDateListener();
        listeners();
    }

    private void initialize() {
        // The legacy Firebase client needs its Android context set before any Firebase reference
        // is created, so this comes before the root reference.
        Firebase.setAndroidContext(this);
        rootRef = new Firebase("https://quotes-db.firebaseio.example/");
        edtDate = findViewById(R.id.edtDate);
        edtQuote = findViewById(R.id.edtQuote);
        edtAuthor = findViewById(R.id.edtAuthor);
        btnSave = findViewById(R.id.btnSave);
    }

    private void listeners() {

        // Each change of a field, the date picker's included, checks the fields again.
        TextWatcher fieldsWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                enableSaveWhenFilled();
            }
        };
        edtDate.addTextChangedListener(fieldsWatcher);
        edtQuote.addTextChangedListener(fieldsWatcher);
        edtAuthor.addTextChangedListener(fieldsWatcher);
        // Called once directly so Save starts in the right state before the user types; with all
        // fields empty it starts disabled.
        enableSaveWhenFilled();
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //append parameter data to our database
                Firebase addedDataRef = rootRef.child(UUID.randomUUID().toString());
                Firebase dateRef = addedDataRef.child("date");
                Firebase quoteRef = addedDataRef.child("quote");
                Firebase authorRef = addedDataRef.child("author");

                // The three children are written by separate setValue calls, so the record is
                // stored one field at a time.
                dateRef.setValue(edtDate.getText().toString());
                quoteRef.setValue(edtQuote.getText().toString());
                authorRef.setValue(edtAuthor.getText().toString());
            }
        });
    }

    // Save is enabled only while all three fields are non-empty.
    private void enableSaveWhenFilled() {
        // TextUtils.isEmpty only rejects null and zero length, so a field holding just spaces
        // counts as filled.
        String date = edtDate.getText().toString();
        String quote = edtQuote.getText().toString();
        String author = edtAuthor.getText().toString();
        //disable btnSave when textFields are empty
        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(quote) && !TextUtils.isEmpty(author)) {
            btnSave.setEnabled(true);
        } else {
            btnSave.setEnabled(false);
        }
    }

    public void editTextDateListener() {

        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //calender pick
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); //current year
                int mMonth = c.get(Calendar.MONTH); //current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); //current day
                // date select dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(AddQuotesActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero based, hence the +1; nothing is zero padded,
                                // so day 5 of month index 2 becomes "5/3/" followed by the year.
                                String date = String.valueOf(dayOfMonth) + "/"
                                        + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(year);
                                edtDate.setText(date);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }
        });
    }
}
