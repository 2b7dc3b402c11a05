CREATE TABLE config (data TEXT, ids TEXT, reservas TEXT, tecnico INTEGER);
CREATE TABLE notificacoes (id TEXT, horario TEXT, descricao TEXT, tecnico INTEGER);
