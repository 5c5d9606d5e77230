CREATE TABLE IF NOT EXISTS ly_trainingrecordhistory (id INTEGER PRIMARY KEY AUTOINCREMENT, month TEXT, pace TEXT, distance TEXT, "index" INTEGER, rid INTEGER, inputtype INTEGER);
