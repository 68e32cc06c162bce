/*
 * Lets a teacher take attendance for one class and lesson hour. The lesson-hour spinner is filled
 * through Retrofit in GetClassHour. The class spinner is filled by TeacherClassRetrievalTask,
 * started in onActivityCreated. Whenever either spinner changes and both a class and a real hour
 * are chosen, TeacherAttendanceRetrievalTask loads the students into the list view. Tapping a row
 * toggles that student's selected flag. The send button passes the students that are not selected
 * to TeacherAttendanceSendTask. The tasks look up this fragment's views through the activity by
 * id, so the layout must be attached while they run.
 */
package com.garvotec.edumobil.modules.teacherattendance;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvotec.edumobil.CustomApplication;
import com.garvotec.edumobil.R;
import com.garvotec.edumobil.adapter.TeacherAttendanceListAdapter;
import com.garvotec.edumobil.business.BusinessManager;
import com.garvotec.edumobil.model.ClassAttendanceStudentModel;
import com.garvotec.edumobil.model.ClassModel;
import com.garvotec.edumobil.model.DersApiModel;
import com.garvotec.edumobil.model.UserProfile;
import com.garvotec.edumobil.retrofit.EDUCallback;
import com.garvotec.edumobil.retrofit.RetroClient;
import com.garvotec.edumobil.retrofit.RetroInterface;
import com.garvotec.edumobil.types.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TeacherAttendanceFragment extends Fragment implements OnItemSelectedListener {

	private Spinner mClassesSpinner = null;
	/**
	 * Position 0 of this spinner is the "select one" placeholder added in GetClassHour; the
	 * selected position itself, not its label, is sent to the server as the lesson hour.
	 */
	private Spinner m_ClassesNoSpinner = null;
	private ListView mListView = null;
	private TextView mAttendanceDateLabel = null;
	private TextView mAttendanceDate = null;

	/**
	 * Assigned only in onActivityCreated; the listeners and sendAttendance read it, so they rely
	 * on that having run first.
	 */
	private FragmentActivity mActivity = null;
	RetroInterface retroInterface;
	/**
	 * Row taps flip the student's selected flag on the model object that the adapter holds, and
	 * then mirror that flag onto the row's CheckBox, which is stored as the row view's tag.
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View item, int position, long id) {

			try {
				ClassAttendanceStudentModel attendanceStudent = (ClassAttendanceStudentModel) parent.getItemAtPosition(position);
				if (attendanceStudent != null) {
					// The model is toggled first because sendAttendance reads the models, not the
					// checkboxes; the checkbox only shows the model's new state.
					attendanceStudent.toggleSelected();

					CheckBox chkAttendance = (CheckBox) item.getTag();
					chkAttendance.setChecked(attendanceStudent.isSelected());
				}
			} catch (Exception e) {
				Toast.makeText(mActivity, "Hata...", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * The position argument is ignored: both spinners are read, so a request is made only when the
	 * other spinner already holds a valid choice.
	 */
	private OnItemSelectedListener onClassItemClickListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			try {
				ClassModel selectedClass = (ClassModel) mClassesSpinner.getSelectedItem();
				int selectedClassNo = m_ClassesNoSpinner.getSelectedItemPosition();
				// Retrieve related list and bind to fill in records on the
				// listview
				if (selectedClass != null && selectedClassNo > 0) {
					UserProfile userProfile = BusinessManager.GetUserProfile(mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME,
							Context.MODE_PRIVATE));
					TeacherAttendanceRetrievalTask ar = new TeacherAttendanceRetrievalTask(mActivity);
					// Argument order is token, class id, hour, matching the query string built in
					// TeacherAttendanceRetrievalTask.doInBackground.
					ar.execute(new String[] { userProfile.TokenID, selectedClass.sinifID, selectedClassNo + "" });
				}
			} catch (Exception e) {
				Toast.makeText(mActivity, "Hata...", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// nothing to do
		}
	};

	/**
	 * Same logic as the class listener, so a change in either spinner reloads the list once both
	 * hold valid choices.
	 */
	private OnItemSelectedListener onClassHourItemClickListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			try {
				ClassModel selectedClass = (ClassModel) mClassesSpinner.getSelectedItem();
				int selectedClassNo = m_ClassesNoSpinner.getSelectedItemPosition();
				// Retrieve related list and bind to fill in records on the
				// listview
				if (selectedClass != null && selectedClassNo > 0) {
					UserProfile userProfile = BusinessManager.GetUserProfile(mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME,
							Context.MODE_PRIVATE));
					TeacherAttendanceRetrievalTask ar = new TeacherAttendanceRetrievalTask(mActivity);
					ar.execute(new String[] { userProfile.TokenID, selectedClass.sinifID, selectedClassNo + "" });
				}
			} catch (Exception e) {
				Toast.makeText(mActivity, "Hata...", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// nothing to do
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_teacher_attendance, container, false);
		this.mClassesSpinner = (Spinner) view.findViewById(R.id.spinnerTeacherClasses);
		this.m_ClassesNoSpinner = (Spinner) view.findViewById(R.id.spinnerTeacherClassNo);
		this.mListView = (ListView) view.findViewById(R.id.listViewTeacherAttendance);
		this.mAttendanceDateLabel = (TextView) view.findViewById(R.id.textAttendanceDateLabel);
		this.mAttendanceDate = (TextView) view.findViewById(R.id.textAttendanceDate);

		Button mButton = (Button) view.findViewById(R.id.btnSendAttendance);
		mButton.setBackgroundColor(BusinessManager.getCurrentAppColor());
		mButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendAttendance();
			}
		});


		// The request runs asynchronously, so the hour spinner gets its adapter later, from the
		// callback. The listeners are attached here already.
		GetClassHour();
		this.m_ClassesNoSpinner.setOnItemSelectedListener(onClassHourItemClickListener);
		this.mClassesSpinner.setOnItemSelectedListener(onClassItemClickListener);
		this.mListView.setOnItemClickListener(onItemClickListener);
		return view;
	}

	/**
	 * Builds the hour spinner's items from the server's lesson list: a placeholder first, then one
	 * "<n>.Ders" label per entry, where n comes from getDers. For example, two entries with
	 * getDers 1 and 2 give "select one", "1.Ders", "2.Ders".
	 */
	public void GetClassHour(){
		retroInterface = RetroClient.getClient().create(RetroInterface.class);
		Call<ArrayList<DersApiModel>> call = retroInterface.GetClassHour(CustomApplication.getAccessToken());
		call.enqueue(new EDUCallback<ArrayList<DersApiModel>>(null) {
			@Override
			public void onSuccess(Response<ArrayList<DersApiModel>> response) {
				// getString and requireActivity below would throw if the fragment were detached
				// when the response arrives.
				if (!isAdded()) {
					return; // the screen was left before the lesson hours came
				}
				List<String> list = new ArrayList<>();
				list.add(getString(R.string.select_one));
				for (int i=0;i<response.body().size();i++){
					if (response.body().get(i).getDersSaati()!=null)
					{
						response.body().get(i).getDersSaati();
					}
					list.add(response.body().get(i).getDers() + ".Ders");
				}

				ArrayAdapter<String> studentClassesArrayAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_spinner_item, list);
				studentClassesArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				m_ClassesNoSpinner.setAdapter(studentClassesArrayAdapter);

			}

			// Both error hooks only delegate to EDUCallback; the spinner simply stays empty.
			@Override
			protected void onAPIError(String errorCode, String errorMessage) {
				super.onAPIError(errorCode, errorMessage);
			}

			@Override
			protected void onSystemError(Throwable t) {
				super.onSystemError(t);
			}
		});
	}
	/** Send the teacher attendance for the current student list */
	private void sendAttendance() {

		// Sending needs the same class-and-hour choice as loading; otherwise the user is asked to
		// fill in the missing fields.
		ClassModel selectedClass = (ClassModel) mClassesSpinner.getSelectedItem();
		int selectedClassNo = m_ClassesNoSpinner.getSelectedItemPosition();
		if (selectedClass != null && selectedClassNo > 0) {
			TeacherAttendanceSendTask sar = new TeacherAttendanceSendTask(mActivity);

			UserProfile userProfile = BusinessManager.GetUserProfile(mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE));

			// The adapter is null until a student list has been loaded; in that case students
			// stays null and is passed to the send task as null.
			TeacherAttendanceListAdapter tal = (TeacherAttendanceListAdapter) this.mListView.getAdapter();

			ArrayList<ClassAttendanceStudentModel> students = null;
			if (tal != null) {
				ClassAttendanceStudentModel[] studentArr = tal.getStudents();
				if (studentArr != null) {
					int studentCount = studentArr.length;
					if (studentCount > 0) {
						students = new ArrayList<ClassAttendanceStudentModel>();

						// Only students that are not selected are sent
						for (int i = 0; i < studentCount; i++) {
							// Only unselected students are added. For example, with three students
							// where only the second was tapped once, students 1 and 3 are sent.
							if (!studentArr[i].isSelected()) {
								students.add(studentArr[i]);
							}
						}
					}
				}
			}

			sar.setStudentList(students);
			sar.execute(new String[] { userProfile.TokenID, selectedClass.sinifID, selectedClassNo + "" });
		} else {
			Toast.makeText(mActivity, "Lütfen eksik alanları doldurunuz", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so the views already exist when the class task later finds the
		// spinner by id.
		mActivity = getActivity();

		// Load spinner contents for classes
		TeacherClassRetrievalTask scr = new TeacherClassRetrievalTask(mActivity, R.id.spinnerTeacherClasses);
		// The spinner's view id is passed so the task can find it through the activity once the
		// data arrives.
		scr.execute(new String[] { BusinessManager.GetUserProfile(mActivity.getSharedPreferences(Constants.PREFERENCE_FILENAME, Context.MODE_PRIVATE)).TokenID });

	}

	/**
	 * The spinners use the anonymous listeners above, so these interface methods are left empty.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
