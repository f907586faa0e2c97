/*
 * Turns distances, taken as meters, and durations in minutes into ordered sound names appended to
 * a caller's Vector. speakDistance picks the units and rounding, selectUnitForm picks the unit
 * word, and speakNumber or speakInteger emit the number. When the speech set has a define-num-rule
 * child, numbers go through speakRule instead. speakRule walks the rule nodes and looks up sounds
 * with findNumSound, and it may force or emit the unit word itself. Otherwise a built-in English
 * word table is used. A UnitName carries the unit between these calls so the unit is appended only
 * once.
 */
package sdk;

import com.jalnetec.util.StringUtil;

import java.util.Enumeration;
import java.util.Vector;

//
// Static utility methods.
//

final class DistanceSpeech
{

  /**
   * Divides distance by 1000 or 1609 for kilometers or miles, and multiplies it by 1.0936 or
   * 3.2808 when it is spoken in yards or feet. An unrounded long distance below minimum is marked,
   * and speakNumber then speaks it with a decimal point.
   */
  static void speakDistance(TreeNode speech_set, double distance, boolean allow_short_units, double minimum, boolean round, boolean use_metric, boolean yards, Vector sound_sequence)
  {
		boolean toHundreds = false;
	  double value;
	  boolean plural = true;
	  UnitName singular_plural = null;
	  boolean markMinimum = false;

	  // convert to kilometers or miles
	  if (use_metric)
	  {
		value = distance / 1000.0;
	  }
	  else
	  {
		value = distance / 1609.0;
	  }

	  // choose units
	  if (allow_short_units && (use_metric ? value <= 0.75 : value <= 0.25))
	  {
		// Short units apply up to 0.75 km, or 0.25 mile otherwise. With rounding, a value above
		// the small threshold snaps to a bucket: 180 m is 0.18 km, so it becomes 200 meters. At or
		// below the threshold the exact converted figure is kept.
		toHundreds = true;
		if (use_metric)
		{
	  	  if (round && value > 0.05)
	  	  {
			if (value <= 0.15)
			{
			  value = 100;
	  		}
			else if (value <= 0.25)
			{
			  value = 200;
	  		}
			else if (value <= 0.75)
			{
			  value = 500;
			}
		  }
		  else
		  {
			value = distance;
		  }
		}
		else
		{
		  if (yards)
		  {
				// 300 m is about 0.186 mile, which is above 0.17, so it is spoken as 400 yards.
				if (round && value > 0.06)
				{
				  if (value <= 0.17)
				  {
					value = 200;
				  }
				  else if (value <= 0.25)
				  {
					value = 400;
				  }
				}
				else
				{
				  value = distance * 1.0936;
				}
		  }
		  else
		  {
				if (round && value > 0.05)
				{
				  if (value <= 0.15)
				  {
					value = 500;
				  }
				  else if (value <= 0.25)
				  {
					value = 1000;
				  }
				}
				else
				{
				  value = distance * 3.2808;
				}
		  }
		}
		// Adding 0.5 before truncating rounds the non-negative value to the nearest whole, so 42.6
		// feet becomes 43.
		if (round)
		{
		  value = (int)(value + 0.5);
		}
	  }
	  else
	  {
		markMinimum = value < minimum && ! round;
		if (round)
		{
		  // below ten round to the nearest half, otherwise to the nearest whole
		  int whole = (int)(value);
		  double fraction = value - whole;
		  double half;
		  // Below ten the value goes to the nearest half: 2.4 gives 2.5 and 2.8 gives 3. A zero
		  // whole part with a fraction under 0.25 gives 0.5, so zero is never spoken. From ten up
		  // only a fraction above 0.5 rounds up, so 12.5 stays 12.
		  if (whole < 10)
		  {
			if (fraction < 0.25 && whole == 0)
			{
			  half = 0.5;
			}
			else if (fraction < 0.25)
			{
			  half = 0;
			}
			else if (fraction >= 0.25 && fraction < 0.75)
			{
			  half = 0.5;
			}
			else
			{
			  ++whole;
			  half = 0;
			}
		  }
		  else
		  {
			if (fraction > 0.5)
			{
			  ++whole;
			}
			half = 0;
		  }
		  value = whole + half;
		}
	  }

	// The unit is chosen after rounding, so 0.9 mile, rounded to 1.0, gets the singular mile.
	singular_plural = selectUnitForm(speech_set, use_metric, yards, toHundreds, value);
	// round doubles as use_a_half, so only rounded values are spoken as halves. The unit word's
	// gender only matters on the rule path.
	speakNumber(findWordGender(speech_set, singular_plural.getText()), speech_set, value, round, markMinimum, sound_sequence, singular_plural);
	// A distance-unit rule may already have emitted the unit and set the flag. Appending it here
	// as well would speak it twice.
	if (! singular_plural.isDistanceSent())
	{
	  sound_sequence.addElement(singular_plural.getText());
	}
  }

  /**
   * Plurality uses the integer part and the first decimal digit. Only 1.0x and 0.5x are singular
   * (0.5 gives 5 and 1.0 gives 10), while 2.5 gives 25 and a short-unit 100 gives 1000. The
   * returned UnitName also keeps both forms for rule overrides.
   */
  static UnitName selectUnitForm(TreeNode speech_set, boolean use_metric, boolean yards, boolean to_hundreds, double value)
  {
	String units = null;
	boolean plural = true;
	UnitName units_plural = null;
	int test_k = 0;
	int hundreds = 0;
	int tens = 0;

	hundreds = (int)(value); 
	tens = (int)(10 * (value - hundreds));

	plural = !(hundreds * 10 + tens == 10 || hundreds * 10 + tens == 5);

	if (use_metric)
	{
	  if (to_hundreds)
	  {
		units = (plural ? "meters" : "meter");
		units_plural = new UnitName(units, "meter", "meters");
	  }
	  else
	  {
			units = (plural ? "kilometers" : "kilometer");
			units_plural = new UnitName(units, "kilometer", "kilometers");
	  }
	}
	else
	{
	  if (to_hundreds)
	  {
		if (yards)
		{
		  units = (plural ? "yards" : "yard");
		  units_plural = new UnitName(units, "yard", "yards");
		}
		else
		{
		  units = (plural ? "feet" : "foot");
		  units_plural = new UnitName(units, "foot", "feet");
		}
	  }
	  else
	  { 
			units = (plural ? "miles" : "mile");
			units_plural = new UnitName(units, "mile", "miles");
	  }
	}
	return units_plural;
  }

  /**
   * Rounds to the nearest half below ten and reuses fraction as a flag afterwards: 1 means a half
   * follows and 0 means none.
   */
  static void speakRoundedNumber(TreeNode speech_set, double length, boolean speak_units, boolean use_metric, boolean yards, Vector sound_sequence)
  {
	boolean plural = false;
	double value, f = 0;
	int k = 0;
	int whole = 0;
	double fraction = 0;

	// set the units to miles or kilometers (we don't use yards)
	if (use_metric)
	{
	  value = length / 1000.0;
	}
	else
	{
		value = length / 1609.0;
	}

	// get the whole number
	whole = (int)(value);
	fraction = value - whole;

	// round the fraction to the nearest 1/2 or 0/1
	if (whole < 10)
	{
	  if (fraction < 0.25)
	  {
		  if (whole > 0)
		  {
			  fraction = 0;
		  }
		  else
		  {
			// With no whole part and under a quarter, the value is spoken directly. Without a num
			// rule, 0.1 adds point and one. fraction keeps its raw value, so neither half word is
			// added later.
			plural = speakNumber(null, speech_set, fraction, true, true, sound_sequence, null);
    	  }
	  }
	  else if (fraction >= 0.25 && fraction < 0.75)
	  {
		fraction = 1;
	  }
	  else
	  {
		++whole;
		fraction = 0;
	  }
	}
    else
	{
		if (fraction > 0.5)
		{
		  ++whole;
		}
		fraction = 0;
		}

	// Plural is set for a whole above one or for any half, so 1 gives mile but 1.5 gives one, and,
	// a-half, miles.
	if (whole > 0)
	{
	  speakInteger(null, speech_set, whole, sound_sequence, null);
	  if (whole > 1)
	  {
		plural = true;
	  }

	  // add "AND" if fraction > 0 (non-zero)
	  if (fraction > 0)
	  {
		plural = true;
		sound_sequence.addElement("and");
	  }
	}

	// add "A-HALF" after a whole number, "HALF-A" otherwise
	if (fraction > 0 && whole > 0)
	{
	  sound_sequence.addElement("a-half");
	}
	else if (fraction >= 0.25)
	{
	  // This branch is reached only with no whole part: 0.4 gives half-a mile, and the unit stays
	  // singular.
	  sound_sequence.addElement("half-a");
	}

	// add the units, pluralize if necessary
	if (speak_units)
	{
	  if (use_metric)
	  {
		sound_sequence.addElement((plural ? "kilometers" : "kilometer"));
	  }
	  else
	  {
		sound_sequence.addElement((plural ? "miles" : "mile"));
	  }
	}
  }

  /**
   * Returns false when a num rule spoke the number. Otherwise it returns true unless the whole
   * part is exactly 1, and it always returns true after a decimal point. tenths is truncated, so
   * 1.49 has tenths 4. gender reaches only speakRule.
   */
  static boolean speakNumber(String gender, TreeNode speech_set, double number, boolean use_a_half, boolean mark_minimum, Vector sound_sequence, UnitName unit_name)
  {
	boolean not_a_one = true;
	int whole = 0;
	int tenths = 0;
	int hundreds = 0;
	TreeNode rule = null;

	whole = (int)(number);
	tenths = (int)(10 * (number - (int)(number)));

	// select the language dependent integer rule
	rule = ChildLookup.getUniqueChild(speech_set, "define-num-rule");
	// A define-num-rule child takes the whole value, fraction included, and the built-in words
	// below are skipped.
	if (rule != null)
	{
	  speakRule(speech_set, number, gender, sound_sequence, rule, unit_name);
	  not_a_one = false;
	}
	else
	{
	  // speak the integral portion
	  speakInteger(null, speech_set, whole, sound_sequence, unit_name);

	  // speak the fractional portion as the point number, e.g. 1.4
	  if (mark_minimum && tenths > 0.0)
	  {
		// With mark_minimum, 1.4 is spoken as one, point, four.
		sound_sequence.addElement("point");
		speakInteger(null, speech_set, tenths, sound_sequence, unit_name);
		not_a_one = true;
	  }
	  else
	  {
		// or as a half, e.g. 1 1/2
		if (use_a_half && tenths > 0.0)
		{
		  // Any nonzero tenth counts as a half here: 2.5 gives two, and, a-half, while 0.5 gives
		  // half-a.
		  if (whole > 0)
		  {
			sound_sequence.addElement("and");
			sound_sequence.addElement("a-half");
		  }
		  else
		  {
			sound_sequence.addElement("half-a");
		  }
		}
		not_a_one = whole != 1;
	  }
	}
	return not_a_one;
  }

  static void speakInteger(String gender, TreeNode speech_set, int integer, Vector sound_sequence, UnitName unit_name)
  {
	int thousands = 0;
	int hundreds = 0;
	int tens = 0;
	int ones = 0;
	TreeNode rule = null;

	rule = ChildLookup.getUniqueChild(speech_set, "define-num-rule");
	if (rule != null)
	{
	  speakRule(speech_set, integer, gender, sound_sequence, rule, unit_name);
	}
	else
	{
	  // Splits the integer into thousands, hundreds and a remainder below 100, recursing for the
	  // first two. 2345 gives two thousand three hundred forty five, and zero adds nothing.
	  thousands = (int)(integer / 1000);
	  hundreds = (int)((integer - thousands * 1000) / 100);
	  tens = (int)(integer - thousands * 1000 - hundreds * 100);
	  ones = 0;
	  if (thousands > 0)
	  {
		speakInteger(null, speech_set, thousands, sound_sequence, unit_name);
		sound_sequence.addElement("thousand");
	  }
	  if (hundreds > 0)
	  {
		speakInteger(null, speech_set, hundreds, sound_sequence, unit_name);
		sound_sequence.addElement("hundred");
	  }
	  if (tens > 0)
	  {
		// Here ones takes the tens digit and tens the units digit. A remainder under 20 is
		// restored whole so that numberWord covers 10 to 19: 17 stays 17, while 45 splits into 4
		// and 5.
		ones = (int)(tens / 10);
			tens -= 10 * ones;
		if (ones < 2)
		{
		  tens += 10 * ones;
		  ones = 0;
		}
		if (ones > 0)
		{
		  // tensWord takes 0 for twenty, hence the minus 2.
		  sound_sequence.addElement(tensWord(ones - 2));	 // FIXME: this is english language specific!
		}
		if (tens > 0)
		{
		  sound_sequence.addElement(numberWord(tens));	     // FIXME: this is english language specific!
		}
	  }
	}
  }

  /**
   * 125 minutes gives 2 hours, then 5 minutes. A zero part is skipped, so 0 adds nothing. Each
   * unit word is singular only for a count of 1. A fresh UnitName per part keeps one part's sent
   * flag from suppressing the other part's unit.
   */
  static void speakDuration(TreeNode speech_set, int minutes, Vector sound_sequence)
  {
	int hours = 0;
	String gender = null;

	hours = (int)(minutes / 60);
	minutes = (minutes % 60);

	UnitName unit_name = null;

	if (hours > 0)
	{
	  String u = (hours > 1 ? "hours" : "hour");
	  gender = findWordGender(speech_set, u);
	  unit_name = new UnitName(u, "hour", "hours");
	  speakInteger(gender, speech_set, hours, sound_sequence, unit_name);
	  if (! unit_name.isDistanceSent())
	  {
			sound_sequence.addElement(u);
	  }
	}
	if (minutes > 0)
	{
	  String u = (minutes > 1 ? "minutes" : "minute");
	  gender = findWordGender(speech_set, u);
	  unit_name = new UnitName(u, "minute", "minutes");
	  speakInteger(gender, speech_set, minutes, sound_sequence, unit_name);
	  if (! unit_name.isDistanceSent())
	  {
			sound_sequence.addElement(u);
	  }
	}
  }

  /**
   * Values outside 0 to 19 give an empty string.
   */
  private static String numberWord(int number)
  {
	String result = "";
	switch (number)
	{
	  case 0 :
		result = "zero";
		break;
	  case 1 :
		result = "one";
		break;
	  case 2 :
		result = "two";
		break;
	  case 3 :
		result = "three";
		break;
	  case 4 :
		result = "four";
		break;
	  case 5 :
		result = "five";
		break;
	  case 6 :
		result = "six";
		break;
	  case 7 :
		result = "seven";
		break;
	  case 8 :
		result = "eight";
		break;
	  case 9 :
		result = "nine";
		break;
	  case 10 :
		result = "ten";
		break;
	  case 11 :
		result = "eleven";
		break;
	  case 12 :
		result = "twelve";
		break;
	  case 13 :
		result = "thirteen";
	   break;
	  case 14 :
		result = "fourteen";
		break;
	  case 15 :
		result = "fifteen";
		break;
	  case 16 :
		result = "sixteen";
		break;
	  case 17 :
		result = "seventeen";
			break;
	  case 18 :
		result = "eighteen";
		break;
	  case 19 :
		result = "nineteen";
		break;
	}
	return result;
  }

  /**
   * Maps 0 to 7 onto twenty through ninety; any other value gives an empty string.
   */
  private static String tensWord(int number)
  {
	String result = "";
	switch (number)
	{
	  case 0 :
		result = "twenty";
		break;
	  case 1 :
		result = "thirty";
		break;
	  case 2 :
		result = "forty";
		break;
	  case 3 :
		result = "fifty";
		break;
	  case 4 :
		result = "sixty";
		break;
	  case 5 :
		result = "seventy";
		break;
	  case 6 :
		result = "eighty";
		break;
	  case 7 :
		result = "ninety";
		break;
	}
	return result;
  }

  /**
   * Returns the type attribute of the gender child of the first word-attributes entry whose word
   * attribute equals file_name. It returns null when the table, a matching entry or the gender
   * element is absent.
   */
  static String findWordGender(TreeNode speech_set, String file_name)
  {
	TreeNode word_attributes = null;
	String result = null;
	Object gender = null;

	word_attributes = ChildLookup.getUniqueChild(speech_set, "word-attributes");
	if (null == word_attributes)
	{
	  result = null;
	}
	else
	{
	  Enumeration e = word_attributes.getChildren();
	  while (e.hasMoreElements())
	  {
		TreeNode sub_attribute = (TreeNode)e.nextElement();
		String this_file_name = getAttributeOrNull(sub_attribute, "word");
		if (this_file_name.equals(file_name))
		{
		  TreeNode gender_element = ChildLookup.getUniqueChild(sub_attribute, "gender");
		  if (gender_element != null)
		  {
			result = getAttributeOrNull(gender_element, "type");
		  }
		  break;
		}
	  }
	}
	return result;
  }

  /**
   * Takes the first define-num-sound whose num equals num and whose gender and case attributes are
   * either absent, which acts as a wildcard, or give a nonzero StringUtil.matchSimplePattern
   * result. Returns the id of its sound child, or null when nothing matches.
   */
  static String findNumSound(TreeNode speech_set, String num, String gender, String grammar)
  {
	boolean gender_attribute_missing = false;
	boolean grammar_attribute_missing = false;
	String result = null;
	String attribute_name = null;
	String attribute_value = null;
	TreeNode num_sounds = ChildLookup.getUniqueChild(speech_set, "num-sounds");

	if (null == num_sounds)
	{
	  result = null;

	}
	else
	{
	  Enumeration e = num_sounds.getChildren();
	  while (e.hasMoreElements())
	  {
		TreeNode num_sound = (TreeNode)e.nextElement();
		String num_sound_gender = getAttributeOrNull(num_sound, "gender");
		gender_attribute_missing = null == num_sound_gender;
		String num_sound_grammar = getAttributeOrNull(num_sound, "case");
		grammar_attribute_missing = null == num_sound_grammar;
		if (num_sound.getName().equals("define-num-sound") && num.equals(getAttributeOrNull(num_sound, "num")) && (gender_attribute_missing || StringUtil.matchSimplePattern(num_sound_gender, gender) != 0) && (grammar_attribute_missing || StringUtil.matchSimplePattern(num_sound_grammar, grammar) != 0))
		{
		  TreeNode sound_data = ChildLookup.getUniqueChild(num_sound, "sound");
		  result = getAttributeOrNull(sound_data, "id");
		  break;
		}
	  }
	}
	return result;
  }

  /**
   * Walks the rule's children in order, appending sounds as it goes. Matching if rules and force
   * rules recurse into their own children with the same value, so rules nest. A negative value
   * emits nothing.
   */
  static void speakRule(TreeNode speech_set, double input_value, String gender, Vector sound_sequence, TreeNode rule, UnitName unit_name)
  {
	int mcxi_portion = 0;
	int input_integer_portion = 0;
	Object num_sound = null;

	if (input_value < 0)
	{
	  return ;
	}

	input_integer_portion = (int)(input_value);

	Enumeration e = rule.getChildren();
	while (e.hasMoreElements())
	{
	  // get child rules in rule
	  String name = null;
	  TreeNode child_rule = (TreeNode)e.nextElement();
	  name = child_rule.getName();

	  // test for if-GT, if-EQ and if-LT rules first
	  if ("if-GT".equals(name) || "if-EQ".equals(name) || "if-LT".equals(child_rule.getName()))
	  {
		String num = null;
		byte[] constant = null;

		// extract data used by all if-?? rules
		num = getAttributeOrNull(child_rule, "num");
		// For 1234.5 the selectors give M 1, C 2, XI 34, X0 30, X 3, I 4, i 5 and MCXI 1234. An
		// unrecognised num keeps mcxi_portion from the previous if rule, or 0 for the first one.
		if ("M".equals(num))
		{
		  mcxi_portion = (int)(input_integer_portion / 1000); // select the "thousands" portion
		}
		else if ("C".equals(num))
		{
		  mcxi_portion = (int)((input_integer_portion % 1000) / 100); // select the "hundreds" portion
		}
		else if ("XI".equals(num))
		{
		  mcxi_portion = (int)((input_integer_portion % 1000) % 100); // select the "tens" portion and the "ones" portion
		}
		else if ("X0".equals(num))
		{
		  mcxi_portion = (int)((input_integer_portion % 1000) % 100) - (int)((input_integer_portion % 1000) % 100) % 10; // select the "tens" portion
		}
		else if ("X".equals(num))
		{
		  mcxi_portion = (int)((input_integer_portion % 1000) % 100) / 10; // select the "tens" portion
		}
		else if ("I".equals(num))
		{
		  mcxi_portion = (int)((input_integer_portion % 1000) % 100) % 10; // select the "ones" portion
		}
		else if ("i".equals(num))
		{
		  mcxi_portion = (int)((input_value - input_integer_portion) * 10); // select the "tenths" portion
		}
		else if ("MCXI".equals(num))
		{
		  mcxi_portion = (int)input_value; // select the whole portion
		}
		// if-EQ strips surrounding single quotes from val and matches it as a pattern against the
		// portion's decimal digits; an empty val is passed as a null pattern. if-GT and if-LT
		// parse the raw val attribute as an int.
		String val = StringAttributes.getStringOrEmpty(child_rule, "val");

		if (val.startsWith("'") && val.endsWith("'"))
		{
		  int length = val.length();
		  val = val.substring(1, length - 1); // strip the surrounding quotes
		}
		constant = val.getBytes();

		// do the applicable if-?? rules now
		if (("if-GT".equals(name) && mcxi_portion > Integer.parseInt(getAttributeOrNull(child_rule, "val"))) || ("if-EQ".equals(name) && StringUtil.matchSimplePattern((constant.length > 0 ? constant : null), String.valueOf(mcxi_portion).getBytes()) != 0) || ("if-LT".equals(name) && mcxi_portion < Integer.parseInt(getAttributeOrNull(child_rule, "val"))))
		{
			speakRule(speech_set, input_value, gender, sound_sequence, child_rule, unit_name);
		}
	  }
	  // else test for num-sound rules second
	  else if ("num-sound".equals(name))
	  {
		String num = null;
		String ascii_digit = null;

		num = getAttributeOrNull(child_rule, "num");
		ascii_digit = num;
		// Adds C00, the hundreds as a round figure (1234 gives 200). Any other num is looked up as
		// literal text.
		if ("M".equals(num))
		{
		  ascii_digit = String.valueOf((int)(input_integer_portion / 1000)); // select the "thousands" portion
		}
		else if ("C".equals(num))
		{
		  ascii_digit = String.valueOf((int)((input_integer_portion % 1000) / 100)); // select the "hundreds" portion
		}
		else if ("C00".equals(num))
		{
		  ascii_digit = String.valueOf((int)(input_integer_portion % 1000) - (int)(input_integer_portion % 1000) % 100); // select the "hundreds-0" portion
		}
		else if ("XI".equals(num))
		{
		  ascii_digit = String.valueOf((int)(input_integer_portion % 1000) % 100); // select the "tens" and "ones" portions
		}
		else if ("X0".equals(num))
		{
		  ascii_digit = String.valueOf((int)(input_integer_portion % 1000) % 100 - (int)(input_integer_portion % 1000) % 100 % 10); // select the "tens" portion
		}
		else if ("X".equals(num))
		{
		  ascii_digit = String.valueOf((int)(input_integer_portion % 1000) % 100 / 10); // select the "tens" portion
		}
		else if ("I".equals(num))
		{
		  ascii_digit = String.valueOf((int)(input_integer_portion % 1000) % 100 % 10); // select the "ones" portion
		}
		else if ("i".equals(num))
		{
		  ascii_digit = String.valueOf((int)((input_value - input_integer_portion) * 10)); // select the "tenths" portion
		}
		else if ("MCXI".equals(num))
		{
		  ascii_digit = String.valueOf((int)input_value); // select the whole portion
		}
		// The rule's case attribute selects the grammatical form. If no sound matches, nothing is
		// appended and the walk continues.
		String num_sound_string = findNumSound(speech_set, ascii_digit, gender, getAttributeOrNull(child_rule, "case"));
		if (null == num_sound_string)
		{
		  // do nothing
		}
		else
		{
		  sound_sequence.addElement(num_sound_string);
		}
	  }
	  // else test for sound rule
	  else if ("sound".equals(name))
	  {
		String file_name = getAttributeOrNull(child_rule, "id");
		if (null != file_name)
		{
		  sound_sequence.addElement(file_name);
		}
	  }
	  // else test for force-singular rule
	  else if ("force-singular".equals(name))
	  {
		// While forced, distance-unit children speak the singular form. clearForce then returns
		// the unit to its count form.
		if (unit_name != null) unit_name.forceSingular();
		speakRule(speech_set, input_value, gender, sound_sequence, child_rule, unit_name);
		if (unit_name != null) unit_name.clearForce();
	  }
	  // else test for force-plural rule
	  else if ("force-plural".equals(name))
	  {
		if (unit_name != null) unit_name.forcePlural();
		speakRule(speech_set, input_value, gender, sound_sequence, child_rule, unit_name);
		if (unit_name != null) unit_name.clearForce();
	  }
	  // else test for distance-unit rule
	  else if ("distance-unit".equals(name))
	  {
		// Setting the flag makes speakDistance and speakDuration skip their own unit word.
		if (unit_name != null)
		{
		  sound_sequence.addElement(unit_name.getText());
		  unit_name.setDistanceSent(true);
		}
	  }
	}
  }

  /**
   * Any exception from StringAttributes.getString becomes null, which callers treat as an absent
   * attribute.
   */
  static String getAttributeOrNull(TreeNode configElement, String s_name_key)
	{
		String result;
		try
		{
			result = StringAttributes.getString(configElement, s_name_key);
		}
		catch (Exception e)
		{
			result = null;
		}
		return result;
	}

}
