-- the employee directory's table, which the attendance and rescue queries join
CREATE TABLE IF NOT EXISTS user_employee (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    code VARCHAR(64),
    name VARCHAR(255)
);
