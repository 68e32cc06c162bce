/*
 * Displays one evaluation passed in through Intent extras: its date, description, source and a
 * localized type label. The extras use the keys EvaluationDate, EvaluationDescription,
 * EvaluationSource and EvaluationType. The last is an int that is matched against PushMessageType
 * values and then turned into text from the evaluation_types string array. The screen closes when
 * the OK button handler calls finish.
 */
package com.garvotec.edumobil.modules.evaluation;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garvotec.edumobil.R;
import com.garvotec.edumobil.types.Constants;
import com.garvotec.edumobil.types.PushMessageType;

/**
 * The Class EvaluationDetailActivity.
 */
public class EvaluationDetailActivity extends AppCompatActivity {

  /**
   * Gets the evaluation type string.
   * 
   * @param evaluationType
   *            the evaluation type
   * @return the evaluation type string
   */
  private String GetEvaluationTypeString(PushMessageType evaluationType) {

    // Needs evaluation_types to hold at least three entries: class evaluation uses index 0, course
    // evaluation 1 and attitude evaluation 2. Any other type, including null, gives an empty
    // string.
    String[] arrEvaluationTypes = getResources().getStringArray(R.array.evaluation_types);
    String retVal = "";
    if (evaluationType == PushMessageType.PUSH_STUDENT_ATTITUDE_EVALUATION) {
      retVal = arrEvaluationTypes[2];
    } else if (evaluationType == PushMessageType.PUSH_CLASS_EVALUATION) {
      retVal = arrEvaluationTypes[0];
    } else if (evaluationType == PushMessageType.PUSH_STUDENT_COURSE_EVALUATION) {
      retVal = arrEvaluationTypes[1];
    }

    return retVal;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_evaluation_detail);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);

		String appconf = getSharedPreferences(Constants.PREFERENCE_FILENAME, MODE_PRIVATE).getString(Constants.PARAM_APPCONFIG, "");
		
		TextView txtDetailType =  (TextView)findViewById(R.id.DetailEvaluationType);
		Bundle itemBundle = this.getIntent().getExtras();
		// Without extras the labels keep the texts the layout gives them.
		if (itemBundle != null) {
			String evaluateDate = itemBundle.getString("EvaluationDate");
			String evaluateDesc = itemBundle.getString("EvaluationDescription");
			String evaluateSource = itemBundle.getString("EvaluationSource");
			// getInt returns 0 when the key is absent, and that 0 then has to match a
			// PushMessageType value for a type to be found.
			int evaluateType = itemBundle.getInt("EvaluationType");
			PushMessageType pushType = null;
			// The loop does not stop at a match, so if several constants share the value the last
			// one wins; with no match pushType stays null and the type label is empty.
			for (PushMessageType t : PushMessageType.values()) {
				if (evaluateType == t.getValue()) {
					pushType = t;
				}
			} // for

			TextView txtEvaluationType = (TextView) this.findViewById(R.id.DetailEvaluationType);
			TextView txtEvaluationSource = (TextView) this.findViewById(R.id.DetailEvaluationSource);
			TextView txtEvaluationDate = (TextView) this.findViewById(R.id.DetailEvaluationDate);
			TextView txtEvaluationDescription = (TextView) this.findViewById(R.id.DetailEvaluationDescription);
			String dueDate = getString(R.string.due_date);
			

			txtEvaluationDescription.setText(evaluateDesc);
			txtEvaluationSource.setText(evaluateSource);
			txtEvaluationDate.setText(evaluateDate);
			txtEvaluationType.setText(GetEvaluationTypeString(pushType));
		} 
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.evaluation_detail, menu);
    // Returning true lets the inflated menu be shown.
    return true;
  }

  /**
   * On ok button evaluation detail clicked.
   */
  public void onOkButtonEvaluationDetailClicked(View v) {
    // The public signature with a single View parameter is the one a layout onClick attribute
    // requires.
    this.finish();
  }

}
