-- Schema and first rows of the asset database gotrivia_.s3db (R.string.database_name).
-- Built with: sqlite3 target/assets/gotrivia_.s3db < src/main/sql/gotrivia_.sql
-- Column names and order follow DatabaseHelper and GetDatbaseFromLite; user_version stays 0.
BEGIN TRANSACTION;

-- The databases are opened without NO_LOCALIZED_COLLATORS.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- Emptied and copied by GetDatbaseFromLite only.
CREATE TABLE button_image (id INTEGER);
CREATE TABLE image (id INTEGER);

-- Copied into each other with select *, so both keep the same columns in the same order.
CREATE TABLE non_repeat_ques (username TEXT, ques_id TEXT, answer TEXT, correct_ans TEXT, game_id TEXT);
CREATE TABLE temp_non_repeat_ques (username TEXT, ques_id TEXT, answer TEXT, correct_ans TEXT, game_id TEXT);

-- Filled from res/xml/data.xml by MainMenu on first run.
CREATE TABLE ques_ans (id TEXT, question TEXT, ans_a TEXT, ans_b TEXT, ans_c TEXT, ans_d TEXT,
	correct_ans TEXT, difficulty_level INTEGER, version TEXT, category TEXT);

CREATE TABLE user (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, verified TEXT,
	complete_game_count INTEGER, donotshowagain INTEGER, complete_question_count INTEGER);

CREATE TABLE settings (soundeffect INTEGER, backgroundmusic INTEGER, displayanswer INTEGER,
	useblackfont INTEGER, usetranslucency INTEGER, usebackground INTEGER,
	volume_changed INTEGER, start_again INTEGER);
INSERT INTO settings VALUES (1, 1, 1, 0, 0, 0, 0, 0);

CREATE TABLE defaultuser (id INTEGER PRIMARY KEY, user1 TEXT, user2 TEXT);
INSERT INTO defaultuser VALUES (1, '', '');

-- score is INTEGER so that MAX(score) and the ordering are numeric.
CREATE TABLE scoretable (id INTEGER PRIMARY KEY AUTOINCREMENT, user TEXT, score INTEGER,
	gameid TEXT, gamemode TEXT, date_time TEXT);

CREATE TABLE google_analytics (app_total_games INTEGER, app_current_session_games INTEGER);
INSERT INTO google_analytics VALUES (0, 0);

CREATE TABLE leaderboard (score_type TEXT, game_type TEXT);
INSERT INTO leaderboard VALUES ('local', 'TriviaFun');

-- MainMenu stores mainviewback here at the first question import.
CREATE TABLE application_backgrounds (id INTEGER PRIMARY KEY, image_bitmap BLOB);
INSERT INTO application_backgrounds VALUES (1, NULL);

CREATE TABLE user_registration (registration_status TEXT);
INSERT INTO user_registration VALUES ('0');

CREATE TABLE apptype (id INTEGER PRIMARY KEY, varify TEXT, email TEXT, reg TEXT, user TEXT,
	last_name TEXT, never TEXT);
INSERT INTO apptype VALUES (1, 'no', '', 'no', '', '', '1');

-- Read by the Paid build only; filled by GetDatbaseFromLite's copy.
CREATE TABLE played_question_lite (user_name TEXT, question_id TEXT);

COMMIT;
