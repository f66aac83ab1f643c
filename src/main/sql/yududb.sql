-- Prebuilt database that ApplicationContext.importInitDatabase copies to databases/yududb.db.
-- db/YuDuDBHelper creates no tables, so every table it reads is made here.
-- Remake src/main/res/raw/yududb.db with:
--   rm -f src/main/res/raw/yududb.db && sqlite3 src/main/res/raw/yududb.db < src/main/sql/yududb.sql
-- The lookup tables are read by column position (column 2 is skipped), so keep the column order.

PRAGMA page_size = 1024;
PRAGMA user_version = 1;

CREATE TABLE Country (ID INTEGER PRIMARY KEY, Name TEXT, Code TEXT, Name_en TEXT, AreaNo TEXT);
INSERT INTO Country VALUES (1, '中国', 'CN', 'China', '86');
INSERT INTO Country VALUES (2, '美国', 'US', 'United States', '1');
INSERT INTO Country VALUES (3, '日本', 'JP', 'Japan', '81');

CREATE TABLE Province (ID INTEGER PRIMARY KEY, Name TEXT, Code TEXT, Name_en TEXT, CountryID INTEGER);
INSERT INTO Province VALUES (1, '北京', 'BJ', 'Beijing', 1);
INSERT INTO Province VALUES (2, '上海', 'SH', 'Shanghai', 1);
INSERT INTO Province VALUES (3, '广东', 'GD', 'Guangdong', 1);
INSERT INTO Province VALUES (4, '加利福尼亚', 'CA', 'California', 2);
INSERT INTO Province VALUES (5, '东京都', 'TK', 'Tokyo', 3);

CREATE TABLE City (ID INTEGER PRIMARY KEY, Name TEXT, Code TEXT, ProvinceID INTEGER, Name_en TEXT, AreaNo TEXT, PostNo TEXT);
INSERT INTO City VALUES (1, '东城区', 'DC', 1, 'Dongcheng', '010', '100010');
INSERT INTO City VALUES (2, '海淀区', 'HD', 1, 'Haidian', '010', '100080');
INSERT INTO City VALUES (3, '黄浦区', 'HP', 2, 'Huangpu', '021', '200001');
INSERT INTO City VALUES (4, '浦东新区', 'PD', 2, 'Pudong', '021', '200120');
INSERT INTO City VALUES (5, '广州', 'GZ', 3, 'Guangzhou', '020', '510000');
INSERT INTO City VALUES (6, '深圳', 'SZ', 3, 'Shenzhen', '0755', '518000');
INSERT INTO City VALUES (7, '洛杉矶', 'LA', 4, 'Los Angeles', '213', '90001');
INSERT INTO City VALUES (8, '旧金山', 'SF', 4, 'San Francisco', '415', '94102');
INSERT INTO City VALUES (9, '新宿区', 'SJ', 5, 'Shinjuku', '03', '1600022');

-- name is the key the server sends; the shown text is the string blood_type_id_<ID> (5 means undisclosed).
CREATE TABLE BloodType (ID INTEGER PRIMARY KEY, name TEXT);
INSERT INTO BloodType VALUES (1, 'A');
INSERT INTO BloodType VALUES (2, 'B');
INSERT INTO BloodType VALUES (3, 'AB');
INSERT INTO BloodType VALUES (4, 'O');
INSERT INTO BloodType VALUES (5, 'secret');

-- Shown through the strings job_id_<ID>.
CREATE TABLE Job (ID INTEGER PRIMARY KEY, Name TEXT);
INSERT INTO Job VALUES (1, '学生');
INSERT INTO Job VALUES (2, '互联网/IT');
INSERT INTO Job VALUES (3, '金融');
INSERT INTO Job VALUES (4, '教育');
INSERT INTO Job VALUES (5, '医疗');
INSERT INTO Job VALUES (6, '销售');
INSERT INTO Job VALUES (7, '设计');
INSERT INTO Job VALUES (8, '公务员');
INSERT INTO Job VALUES (9, '自由职业');
INSERT INTO Job VALUES (10, '其他');

CREATE TABLE Zodiac (ID INTEGER PRIMARY KEY, Name TEXT);
INSERT INTO Zodiac VALUES (1, '鼠');
INSERT INTO Zodiac VALUES (2, '牛');
INSERT INTO Zodiac VALUES (3, '虎');
INSERT INTO Zodiac VALUES (4, '兔');
INSERT INTO Zodiac VALUES (5, '龙');
INSERT INTO Zodiac VALUES (6, '蛇');
INSERT INTO Zodiac VALUES (7, '马');
INSERT INTO Zodiac VALUES (8, '羊');
INSERT INTO Zodiac VALUES (9, '猴');
INSERT INTO Zodiac VALUES (10, '鸡');
INSERT INTO Zodiac VALUES (11, '狗');
INSERT INTO Zodiac VALUES (12, '猪');

CREATE TABLE Degree (ID INTEGER PRIMARY KEY, Name TEXT);
INSERT INTO Degree VALUES (1, '初中');
INSERT INTO Degree VALUES (2, '高中');
INSERT INTO Degree VALUES (3, '中专');
INSERT INTO Degree VALUES (4, '大专');
INSERT INTO Degree VALUES (5, '本科');
INSERT INTO Degree VALUES (6, '硕士');
INSERT INTO Degree VALUES (7, '博士');

CREATE TABLE Constellation (ID INTEGER PRIMARY KEY, Name TEXT);
INSERT INTO Constellation VALUES (1, '白羊座');
INSERT INTO Constellation VALUES (2, '金牛座');
INSERT INTO Constellation VALUES (3, '双子座');
INSERT INTO Constellation VALUES (4, '巨蟹座');
INSERT INTO Constellation VALUES (5, '狮子座');
INSERT INTO Constellation VALUES (6, '处女座');
INSERT INTO Constellation VALUES (7, '天秤座');
INSERT INTO Constellation VALUES (8, '天蝎座');
INSERT INTO Constellation VALUES (9, '射手座');
INSERT INTO Constellation VALUES (10, '摩羯座');
INSERT INTO Constellation VALUES (11, '水瓶座');
INSERT INTO Constellation VALUES (12, '双鱼座');

-- User tables, filled by the app.
CREATE TABLE LoverMessage (content TEXT, image TEXT, audio TEXT, video TEXT, time TEXT, sender_ID TEXT,
    message_ID TEXT, receiver_ID TEXT, status TEXT);

CREATE TABLE PushMessage (user_ID TEXT, push_code TEXT, content TEXT, image TEXT, audio TEXT, video TEXT,
    time TEXT, time_limit TEXT, type TEXT, sender_ID TEXT, info TEXT);

-- Read with select * by position: message_ID, receiver_ID, sender_ID, sender_name, content, time, status.
CREATE TABLE ServiceMessage (message_ID INTEGER PRIMARY KEY, receiver_ID INTEGER, sender_ID INTEGER,
    sender_name TEXT, content TEXT, time TEXT, status INTEGER);

CREATE TABLE YudoList (user_ID TEXT, item_ID TEXT, message TEXT, new_msg_num_app TEXT, new_msg_num_chat TEXT,
    new_msg_num_task TEXT, name TEXT, logo TEXT, status TEXT, time TEXT, type TEXT, gender TEXT);
