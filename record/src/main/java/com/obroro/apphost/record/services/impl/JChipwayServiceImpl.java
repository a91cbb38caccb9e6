package com.obroro.apphost.record.services.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obroro.apphost.record.services.IChipwayService;
import com.obroro.apphost.record.tcp.JCommomAPI;
import com.obroro.apphost.record.tcp.JTcpClient;
import com.obroro.apphost.record.tcp.chipway.JChipwayIpDatabase;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Serviço para gerenciar a conexão e as configurações do Chipway.
 */
@Service
public class JChipwayServiceImpl implements IChipwayService {

	private final Logger LOGGER = LoggerFactory.getLogger(JChipwayServiceImpl.class);
	@Autowired
	private JTcpClient tcpClient;


	/**
	 * This is filled in place by start() and used as the baseline for change detection.
	 * applySettings reads it again from the device after settings are saved.
	 */
	private final JChipwayIpDatabase currentDatabase = new JChipwayIpDatabase();

	/**
	 * The constructor is private, so instances come only from Spring's component scanning and
	 * injection.
	 */
	private JChipwayServiceImpl() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obroro.apphost.record.services.IChipwayService#getTcpClient()
	 */
	@Override
	public JTcpClient getTcpClient() {
		// This returns the injected client, which is shared with every method of this service.
		return this.tcpClient;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obroro.apphost.record.services.IChipwayService#getCurrentDatabase()
	 */
	@Override
	public JChipwayIpDatabase getCurrentDatabase() {
		// This returns the live instance rather than a copy, so changes made by callers affect
		// change detection in applySettings.
		return this.currentDatabase;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obroro.apphost.record.services.IChipwayService#start(java.lang.String)
	 */
	@Override
	public boolean start(String ipAddress) {
		LOGGER.info("Starting Chipway connection");
		// The connection result is returned only after the database read finishes.
		boolean result = this.tcpClient.openConnection(ipAddress);
		// The device database is read even when openConnection returned false. Every response
		// string is stored as is, so "tcp_timeout", "tcp_error" or "FAIL" can end up as a field
		// value.
		getDatabaseParametersFromAPI(this.currentDatabase);
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obroro.apphost.record.services.IChipwayService#stop()
	 */
	@Override
	public boolean stop() {
		LOGGER.info("Closing Chipway connection");
		return this.tcpClient.closeConnection();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obroro.apphost.record.services.IChipwayService#applySettings(com.
	 * obroro.apphost.record.tcp.chipway.JChipwayIpDatabase, boolean)
	 */
	@Override
	public void applySettings(JChipwayIpDatabase newDatabase, boolean reboot) throws Exception {

		LOGGER.info("Trying to save Chipway settings");

		// setDefaults runs before fieldsVerification, so empty fields already hold the device's
		// current values when they are validated. It also returns only the fields that differ from
		// what was last read.
		JsonObject changedFields = setDefaults(newDatabase, this.currentDatabase);

		// Validation and sending happen only when at least one field changed. With no changes, no
		// command is sent, not even a reboot.
		if (changedFields.size() > 0) {
			fieldsVerification(newDatabase);
			// Processo de Configuração via API
			switch (sendNewSettingsOverAPI(changedFields)) {
			case JCommomAPI.TCP_TIMEOUT:
				throw new Exception("Não foi possível localizar seu Chipway IP\n"
						+ "Confira seu dispositivo e sua conexão, depois tente novamente");
			case JCommomAPI.TCP_ERROR:
				throw new Exception("Houve um problema para enviar pacotes para seu Chipway IP\n"
						+ "Confira seu dispositivo e sua conexão, depois tente novamente");
			case JCommomAPI.API_FAIL:
				throw new Exception("O Chipway IP está recusando novas configurações no momento\n"
						+ "Confira seu dispositivo e sua conexão, depois tente novamente.");
			case JCommomAPI.API_OK:
				getDatabaseParametersFromAPI(this.currentDatabase);
				if (reboot) {
					// The boolean result is not used. A failure surfaces only through the
					// exception thrown by rebootChipway.
					rebootChipway();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Método auxiliar que preenche os campos que não foram modificados com seus
	 * respectivos valores.
	 * 
	 * @param newDatabase    : Objeto JChipwayIpDatabase com os novos campos.
	 * @param storedDatabase : Objeto JChipwayIpDatabase com os campos antigos.
	 * @return Um objeto JsonObject contendo os campos modificados.
	 * @throws NoSuchFieldException   Lançado caso haja alguma inconsistência nos
	 *                                atributos da classe JChipwayIpDatabase
	 * @throws IllegalAccessException Lançado caso haja uma tentativa de
	 *                                acessibilidade de forma ilegal a atributos
	 *                                privados
	 */
	private JsonObject setDefaults(JChipwayIpDatabase newDatabase, JChipwayIpDatabase storedDatabase)
			throws NoSuchFieldException, IllegalAccessException {

		JsonObject changedFields = new JsonObject();

		// Fields in newDatabase are handled by state. A null field is skipped: it is neither filled
		// nor reported. An empty string is replaced by the value from storedDatabase. Any other
		// value that differs from it is reported as its toString. newDatabase is mutated in place,
		// so callers see the filled-in values afterwards.
		for (Field storedField : storedDatabase.getClass().getDeclaredFields()) {
			Field field = newDatabase.getClass().getDeclaredField(storedField.getName());
			field.setAccessible(true);
			if (field.get(newDatabase) != null) {
				if (field.get(newDatabase).equals("")) {
					field.set(newDatabase, field.get(storedDatabase));
				} else {
					if (!field.get(newDatabase).equals(field.get(storedDatabase))) {
						changedFields.addProperty(field.getName(), field.get(newDatabase).toString());
					}
				}
			}
		}
		return changedFields;
	}

	/**
	 * Método auxiliar utilizado para validar as máscaras de rede dos campos IP,
	 * Gateway e Subnet, de forma que todos pertençam a mesma rede.
	 * 
	 * @param ip1    : Primeiro IP para comparação
	 * @param ip2    : Segundo IP para comparação
	 * @param mask:  máscara de subrede para comparação
	 * @return {@code false} para quando os dois endereços não pertencem
	 *         à mesma rede, e {@code true} para quando pertencem.
	 */
	private boolean sameNetwork(String ip1, String ip2, String mask) {
		try {
			byte[] network1 = InetAddress.getByName(ip1).getAddress();
			byte[] network2 = InetAddress.getByName(ip2).getAddress();
			byte[] subnetMask = InetAddress.getByName(mask).getAddress();

			System.out.println("IP1=" + ip1);
			System.out.println("IP2=" + ip2);
			System.out.println("Mask=" + mask);

			for (int i = 0; i < network1.length; i++) {
				if ((network1[i] & subnetMask[i]) != (network2[i] & subnetMask[i])) {
					return false;
				}
			}
			return true;
		} catch (UnknownHostException ex) {
			LOGGER.error(ex.getLocalizedMessage(), ex);
			return false;
		}
	}

	/**
	 * Método auxiliar que valida os dados do banco de seus respectivos campos.
	 * 
	 * @param newDatabase : Objeto JChipwayIpDatabase com os novos campos.
	 * @throws Exception Lançado para informar que algum campo está irregular e por
	 *                   esse motivo não poderá ser aplicado.
	 */
	private void fieldsVerification(JChipwayIpDatabase newDatabase) throws Exception {

		LOGGER.info("Verifying changed fields");

		// Verificação campo "sipHost"
		if ((newDatabase.getSipHost() != null)) {
			if (!newDatabase.getSipHost().matches(
					"(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])")
					|| (newDatabase.getSipHost().equals("0.0.0.0"))) {
				throw new Exception("Host IP\n" + "Endereço IP Inválido\n\n" + "Usos:\n"
						+ "Endereço IP (Exemplo: 192.168.1.1)\n" + "Endereço IP:Porta (Exemplo: 192.168.1.1:65000)");
			}
		}
		// Verificação campo "siteId"
		if ((newDatabase.getSiteId() != null)) {
			if (!textLenghtVerification(newDatabase.getSiteId(), 1000))
				throw new Exception("Identificação\n" + "Limite de Caracteres Atingido");
		}
		// Verificação campo "userLogin"
		if ((newDatabase.getUserLogin() != null)) {
			if (!textLenghtVerification(newDatabase.getUserLogin(), 100))
				throw new Exception("Usuário do Configurador\n" + "Limite de Caracteres Atingido");
		}
		// Verificação campo "passLogin"
		if ((newDatabase.getPassLogin() != null)) {
			if (!textLenghtVerification(newDatabase.getPassLogin(), 100))
				throw new Exception("Senha do Configurador\n" + "Limite de Caracteres Atingido");
		}
		// Verificação campo "ipAddress"
		if ((newDatabase.getIpAddress() != null)) {
			if (!(newDatabase.getIpAddress().matches(
					"(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])"))) {
				throw new Exception("Endereço IP\n" + "Endereço IP Inválido\n\n" + "Usos:\n"
						+ "Endereço IP (Exemplo: 192.168.1.1)\n" + "Endereço IP:Porta (Exemplo: 192.168.1.1:65000)");
			}
		}
		// Verificação campo "subnetAddress"
		if ((newDatabase.getSubnetAddress() != null)) {
			if (!(newDatabase.getSubnetAddress().matches(
					"(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])"))) {
				throw new Exception("Máscara de Sub-rede\n" + "Endereço IP Inválido\n\n" + "Usos:\n"
						+ "Endereço IP (Exemplo: 192.168.1.1)\n" + "Endereço IP:Porta (Exemplo: 192.168.1.1:65000)");
			}
		}
		// Verificação campo "defaultGW"
		if ((newDatabase.getDefaultGW() != null)) {
			if (!(newDatabase.getDefaultGW().matches(
					"(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])"))) {
				throw new Exception("Gateway Padrão\n" + "Endereço IP Inválido\n\n" + "Usos:\n"
						+ "Endereço IP (Exemplo: 192.168.1.1)\n" + "Endereço IP:Porta (Exemplo: 192.168.1.1:65000)");
			}
		}
		// Verificação entre campos "defaultGW", "ipAddress" e "subnetAddress"
		if ((newDatabase.getDefaultGW() != null) && (newDatabase.getIpAddress() != null)
				&& (newDatabase.getSubnetAddress() != null)) {
			if (!(sameNetwork(newDatabase.getDefaultGW(), newDatabase.getIpAddress(), newDatabase.getSubnetAddress()))) {
				throw new Exception("Os campos gateway e ip não pertencem a mesma rede\n" + "Verifique e tente aplicar novamente");
			}
		}
		// Verificação campo "dns1"
		if ((newDatabase.getDns1() != null)) {
			if (!(newDatabase.getDns1().matches(
					"(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])"))) {
				throw new Exception("DNS1\n" + "Endereço IP Inválido\n\n" + "Usos:\n"
						+ "Endereço IP (Exemplo: 192.168.1.1)\n" + "Endereço IP:Porta (Exemplo: 192.168.1.1:65000)");
			}
		}
		// Verificação campo "dns2"
		if ((newDatabase.getDns2() != null)) {
			if (!(newDatabase.getDns2().matches(
					"(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])"))) {
				throw new Exception("DNS2\n" + "Endereço IP Inválido\n\n" + "Usos:\n"
						+ "Endereço IP (Exemplo: 192.168.1.1)\n" + "Endereço IP:Porta (Exemplo: 192.168.1.1:65000)");
			}
		}
		// Verificação campo "ntpServer"
		if ((newDatabase.getNtpServer() != null)) {
			if (!textLenghtVerification(newDatabase.getNtpServer(), 100))
				throw new Exception("Servidor NTP\n" + "Limite de Caracteres Atingido");
		}
		// Verificação campo "sipName"
		if ((newDatabase.getSipName() != null)) {
			if (!textLenghtVerification(newDatabase.getSipName(), 100))
				throw new Exception("Usuário SIP\n" + "Limite de Caracteres Atingido");
		}
		// Verificação campo "sipPass"
		if ((newDatabase.getSipPass() != null)) {
			if (!textLenghtVerification(newDatabase.getSipPass(), 100))
				throw new Exception("Senha SIP\n" + "Limite de Caracteres Atingido");
		}
		// Verificação campo "serverModeExpires"
		if ((newDatabase.getServerModeExpires() != null)) {
			switch (numberVerification(newDatabase.getServerModeExpires(), 60, 86400)) {
			case 100:
				throw new Exception("Tempo Expires\n" + "Campo deve ser Numérico");
			case 101:
				throw new Exception("Tempo Expires\n" + "Campo fora da margem aceitável [60 - 86400]");
			default:
				break;
			}
		}
		// Verificação campo "sipSessionTimerT1"
		if ((newDatabase.getSipSessionTimerT1() != null)) {
			switch (numberVerification(newDatabase.getSipSessionTimerT1(), 0, 0)) {
			case 100:
				throw new Exception("Tempo Expires\n" + "Campo deve ser Numérico");
			default:
				break;
			}
		}
		// Verificação campo "sipSessionTimerT2"
		if ((newDatabase.getSipSessionTimerT2() != null)) {
			switch (numberVerification(newDatabase.getSipSessionTimerT2(), 0, 0)) {
			case 100:
				throw new Exception("Tempo Expires\n" + "Campo deve ser Numérico");
			default:
				break;
			}
		}
		// Verificação campo "sipSessionTimerT4"
		if ((newDatabase.getSipSessionTimerT4() != null)) {
			switch (numberVerification(newDatabase.getSipSessionTimerT4(), 0, 0)) {
			case 100:
				throw new Exception("Tempo Expires\n" + "Campo deve ser Numérico");
			default:
				break;
			}
		}
		// Verificação campo "sipSessionTimerTD"
		if ((newDatabase.getSipSessionTimerTD() != null)) {
			switch (numberVerification(newDatabase.getSipSessionTimerTD(), 0, 0)) {
			case 100:
				throw new Exception("Tempo Expires\n" + "Campo deve ser Numérico");
			default:
				break;
			}
		}
		// Verificação campo "sipServerPort"
		if ((newDatabase.getSipServerPort() != null)) {
			switch (numberVerification(newDatabase.getSipServerPort(), 1, 65535)) {
			case 100:
				throw new Exception("Porta SIP\n" + "Campo deve ser Numérico");
			case 101:
				throw new Exception("Porta SIP\n" + "Campo fora da margem aceitável [1 - 65535]");
			default:
				break;
			}
		}
		// Verificação campo "rtpPortMin"
		if ((newDatabase.getRtpPortMin() != null)) {
			switch (numberVerification(newDatabase.getRtpPortMin(), 1, 65535)) {
			case 100:
				throw new Exception("Porta RTP Mínima\n" + "Campo deve ser Numérico");
			case 101:
				throw new Exception("Porta RTP Mínima\n" + "Campo fora da margem aceitável [1 - 65535]");
			default:
				break;
			}
		}
		// Verificação campo "rtpPortMax"
		if ((newDatabase.getRtpPortMax() != null)) {
			switch (numberVerification(newDatabase.getRtpPortMax(), 1, 65535)) {
			case 100:
				throw new Exception("Porta RTP Máxima\n" + "Campo deve ser Numérico");
			case 101:
				throw new Exception("Porta RTP Máxima\n" + "Campo fora da margem aceitável [1 - 65535]");
			default:
				break;
			}
		}
		// Verificação entre campos "rtpPortMin" e "rtpPortMax"
		if ((newDatabase.getRtpPortMin() != null) && (newDatabase.getRtpPortMax() != null)) {
			if (!RtpRangeVerification(newDatabase.getRtpPortMin(), newDatabase.getRtpPortMax())) {
				throw new Exception("Margem das Portas RTP Inválida\n"
						+ "A porta máxima deve ser maior que a mínima");
			}
		}
		// Verificação entre campos "sipServerPort","rtpPortMax" e "rtpPortMin"
		if ((newDatabase.getSipServerPort() != null) && (newDatabase.getRtpPortMin() != null)
				&& (newDatabase.getRtpPortMax() != null)) {
			if (!sipAndRtpPortsVerification(newDatabase.getSipServerPort(), newDatabase.getRtpPortMin(),
					newDatabase.getRtpPortMax())) {
				throw new Exception("A Porta SIP não pode estar contida no intervalo de portas RTP");
			}
		}
		// Verificação campo "callbackNumber"
		if ((newDatabase.getCallbackNumber() != null)) {
			if (!checkCallbackNumber(newDatabase.getCallbackNumber())) {
				throw new Exception("Número de Callback\n"
						+ "Verifique o número de callback digitado");
			}
		}
		// Verificação campo "callbackPrefix"
		if ((newDatabase.getCallbackPrefix() != null)) {
			// The literal "Desabilitado" is accepted in place of a three-digit prefix.
			if (!checkCallbackPrefix(newDatabase.getCallbackPrefix()) && !newDatabase.getCallbackPrefix().equals("Desabilitado")) {
				throw new Exception("Prefíxo de Callback\n"
						+ "Verifique o prefíxo de callback digitado. Ele deve conter 3 números, sendo que o primeiro é sempre zero.");
			}
		}
		// Verificação campo "massiveProvisServer"
		if ((newDatabase.getMassiveProvisServer() != null)) {
			// Only the length is checked, with at most 149 characters allowed. The format is not
			// checked.
			if (!(textLenghtVerification(newDatabase.getMassiveProvisServer(), 150))) {
				throw new Exception("Servidor de Provisionamento em Massa\n"
						+ "O servidor pode ser um endereço IP, um endereço IP:Porta ou uma URL.");
			}
		}
	}

	/**
	 * Método auxiliar que a partir de um JsonObject com os campos modificados
	 * envia-os via API para o Chipway.
	 * 
	 * @param changedFieldsTable : JsonObject com os campos modificados.
	 * @return Códigos de resposta das transações com o Chipway.
	 */
	private int sendNewSettingsOverAPI(JsonObject changedFieldsTable) {

		LOGGER.info("Saving settings on Chipway");

		// apiReturn starts at API_OK, so an empty table, or one whose keys all hit the default
		// branch, goes straight to the commit below. The first field that does not end in OK stops
		// the loop, so the commit is sent only when every field attempted answered OK.
		int apiCommand = 0, attemptCount, apiReturn = JCommomAPI.API_OK;
		boolean attemptStop = false;

		// Loop que varre todos os campos com modificação
		for (Map.Entry<String, JsonElement> entry : changedFieldsTable.entrySet()) {

			// Seleção de qual será o comando que irá para o Chipway
			attemptCount = 0;
			switch (entry.getKey()) {
			case "workMode":
				apiCommand = JCommomAPI.API_SET_DB_WORK_MODE;
				break;
			case "timeSync":
				apiCommand = JCommomAPI.API_SET_DB_TIME_SYNC;
				break;
			case "userLogin":
				apiCommand = JCommomAPI.API_SET_DB_USER_LOGIN;
				break;
			case "passLogin":
				apiCommand = JCommomAPI.API_SET_DB_PASS_LOGIN;
				break;
			case "siteId":
				apiCommand = JCommomAPI.API_SET_DB_SITE;
				break;
			case "ipType":
				apiCommand = JCommomAPI.API_SET_DB_IP_TYPE;
				break;
			case "ipAddress":
				apiCommand = JCommomAPI.API_SET_DB_IP_ADDR;
				break;
			case "subnetAddress":
				apiCommand = JCommomAPI.API_SET_DB_SUBNET_ADDR;
				break;
			case "defaultGW":
				apiCommand = JCommomAPI.API_SET_DB_GW_DEFAULT;
				break;
			case "dns1":
				apiCommand = JCommomAPI.API_SET_DB_DNS1;
				break;
			case "dns2":
				apiCommand = JCommomAPI.API_SET_DB_DNS2;
				break;
			case "ntpServer":
				apiCommand = JCommomAPI.API_SET_DB_NTP_SERVER;
				break;
			case "sipName":
				apiCommand = JCommomAPI.API_SET_DB_SIP_USER;
				break;
			case "sipPass":
				apiCommand = JCommomAPI.API_SET_DB_SIP_PASS;
				break;
			case "sipHost":
				apiCommand = JCommomAPI.API_SET_DB_USER_HOST;
				break;
			case "sipServerPort":
				apiCommand = JCommomAPI.API_SET_DB_SERVER_PORT;
				break;
			case "serverModeExpires":
				apiCommand = JCommomAPI.API_SET_DB_EXPIRES;
				break;
			case "sipSessionTimerT1":
				apiCommand = JCommomAPI.API_SET_DB_SIP_SESSION_T1;
				break;
			case "sipSessionTimerT2":
				apiCommand = JCommomAPI.API_SET_DB_SIP_SESSION_T2;
				break;
			case "sipSessionTimerT4":
				apiCommand = JCommomAPI.API_SET_DB_SIP_SESSION_T4;
				break;
			case "sipSessionTimerTD":
				apiCommand = JCommomAPI.API_SET_DB_SIP_SESSION_TD;
				break;
			case "rtpPortMin":
				apiCommand = JCommomAPI.API_SET_DB_RTP_PORT_MIN;
				break;
			case "rtpPortMax":
				apiCommand = JCommomAPI.API_SET_DB_RTP_PORT_MAX;
				break;
			case "volumeGainTx":
				apiCommand = JCommomAPI.API_SET_DB_TX_GAIN;
				break;
			case "volumeGainRx":
				apiCommand = JCommomAPI.API_SET_DB_RX_GAIN;
				break;
			case "modemRadioAccess":
				apiCommand = JCommomAPI.API_SET_DB_MODEM_RADIO_ACESS;
				break;
			case "modemDtmfDuration":
				apiCommand = JCommomAPI.API_SET_DB_MODEM_DTMF_DURATION;
				break;
			case "modemAllowRoaming":
				apiCommand = JCommomAPI.API_SET_DB_MODEM_ALLOW_ROAMING;
				break;
			case "callbackNumber":
				apiCommand = JCommomAPI.API_SET_DB_CALLBACK_NUMBER;
				break;
			case "callbackPrefix":
				apiCommand = JCommomAPI.API_SET_DB_CALLBACK_PREFIX;
				break;
			case "massiveProvis":
				apiCommand = JCommomAPI.API_SET_DB_MASSIVE_PROVIS;
				break;
			case "massiveProvisServer":
				apiCommand = JCommomAPI.API_SET_DB_MASSIVE_PROVIS_SERVER;
				break;
			// Fields without a write command, such as serialNumber or macAddr, are silently left
			// out of the update.
			default:
				// Campos sem comando correspondente não são enviados
				continue;
			}

			// attemptStop is declared once for the whole method and never reset. After a
			// tcp_timeout on one field, no later field gets an attempt, and apiReturn stays
			// TCP_TIMEOUT. Otherwise a field gets up to 3 tries and stops early on OK.
			while ((attemptCount < JCommomAPI.SOCKET_MAX_ATTEMPT) && (!attemptStop)) {
				// A response that matches no case keeps the apiReturn from the previous attempt or
				// field.
				switch (this.tcpClient.doEntireTransaction(apiCommand, entry.getValue().getAsString())) {
				case "tcp_error":
					apiReturn = JCommomAPI.TCP_ERROR;
					break;
				case "tcp_timeout":
					apiReturn = JCommomAPI.TCP_TIMEOUT;
					attemptStop = true;
					break;
				case "FAIL":
					apiReturn = JCommomAPI.API_FAIL;
					break;
				case "OK":
					apiReturn = JCommomAPI.API_OK;
					break;
				}

				if (apiReturn == JCommomAPI.API_OK) {
					break;
				}
				attemptCount++;
			}
			if (apiReturn != JCommomAPI.API_OK) {
				break;
			}
		}

		/*
		 * Se todas as transações deram certo, sendo assim retornando um Ok, faz-se o
		 * commit no Chipway.
		 */
		if (apiReturn == JCommomAPI.API_OK) {
			// The commit is sent once, after all fields, with no retries. Its reply replaces the
			// result of the field loop.
			switch (this.tcpClient.doEntireTransaction(JCommomAPI.API_SAVE_DB, "")) {
			case "tcp_error":
				apiReturn = JCommomAPI.TCP_ERROR;
				break;
			case "tcp_timeout":
				apiReturn = JCommomAPI.TCP_TIMEOUT;
				break;
			case "FAIL":
				apiReturn = JCommomAPI.API_FAIL;
				break;
			case "OK":
				apiReturn = JCommomAPI.API_OK;
				break;
			}
		}

		return apiReturn;
	}

	/**
	 * Método auxiliar utilizado para reinicar o Chipway via API.
	 * 
	 * @return {@code true} para quando o comando for enviado com êxito, e
	 *         {@code false} para quando não.
	 * @throws Exception Lançado para informar que houve algum problema de
	 *                   conectividade com o Chipway.
	 */
	private boolean rebootChipway() throws Exception {
		LOGGER.info("Rebooting Chipway...");

		boolean result = false;
		// Error replies become exceptions with the same messages applySettings uses. An
		// unrecognised reply returns false.
		switch (this.tcpClient.doEntireTransaction(JCommomAPI.API_REBOOT, "")) {
		case "tcp_error":
			throw new Exception(
					"Houve um problema para enviar pacotes para seu Chipway IP\n" + "Confira seu dispositivo e sua conexão, depois tente novamente");
		case "tcp_timeout":
			throw new Exception(
					"Não foi possível localizar seu Chipway IP\n" + "Confira seu dispositivo e sua conexão, depois tente novamente");
		case "FAIL":
			throw new Exception("O Chipway IP está recusando novas configurações no momento\n"
					+ "Confira seu dispositivo e sua conexão, depois tente novamente.");
		case "OK":
			result = true;
			break;
		}
		return result;
	}

	/**
	 * Método auxiliar utilizado para validar o tamanho dos campos de texto.
	 * 
	 * @param field  : Campo para comparação.
	 * @param lenght : Tamanho máximo permitido para o campo.
	 * @return {@code true} para quando tiver o tamanho ideal, e {@code false} para
	 *         quando não.
	 */
	private static boolean textLenghtVerification(String field, int lenght) {
		// The limit is exclusive: with 100, at most 99 characters pass. An empty string passes.
		return field.length() < lenght;
	}

	/**
	 * Método auxiliar utilizado para validar os campos de valores inteiros.
	 * 
	 * @param field: Campo para comparação.
	 * @param min:   Valor mínimo permitido para o campo.
	 * @param max:   Valor máximo permitido para o campo.
	 * @return Um inteiro que representa se é Válido ou não (100 para quando não é
	 *         numérico, 101 para quando não está entra a margem permitida e 102
	 *         para quando é válido).
	 */
	private static int numberVerification(String field, int min, int max) {
		try {
			int fieldInteger = Integer.parseInt(field);
			// A min or max of 0 turns off the range check, leaving only the numeric test, as used
			// for the SIP timers. Bounds are inclusive: 60 and 86400 both pass for
			// serverModeExpires. parseInt also accepts a leading sign, so "-5" counts as numeric.
			if ((min == 0) || (max == 0) || ((fieldInteger >= min) && (fieldInteger <= max))) {
				return 102;
			} else
				return 101;
		} catch (NumberFormatException ex) {
			return 100;
		}
	}

	/**
	 * Método auxiliar utilizado especificamente para verificar o prefixo de
	 * callback.
	 * 
	 * @param callbackPrefix : Campo a ser verificado.
	 * @return {@code true} para quando é válido, e {@code false} para quando não.
	 */
	private boolean checkCallbackPrefix(String callbackPrefix) {

		// The prefix must be exactly three characters, starting with '0' and followed by two
		// digits, for example "021". Character.isDigit also accepts non-ASCII digits.
		if (callbackPrefix.length() == 3) {
			char callbackPrefixCharArray[] = callbackPrefix.toCharArray();
			if (callbackPrefixCharArray[0] == '0') {
				return Character.isDigit(callbackPrefixCharArray[1]) && Character.isDigit(callbackPrefixCharArray[2]);
			} else
				return false;
		} else
			return false;
	}

	/**
	 * Método auxiliar utilizado especificamente para verificar o número de
	 * callback.
	 * 
	 * @param number : Campo a ser verificado.
	 * @return {@code true} para quando está ok, e {@code false} para quando não.
	 */
	private boolean checkCallbackNumber(String number) {

		// Up to 20 characters, each a digit, '#', '*' or '+'. An empty string passes.
		if (number.length() > 20) {
			return false;
		}
		char numberCharArray[] = number.toCharArray();
		for (int i = 0; i < numberCharArray.length; i++) {
			if ((!Character.isDigit(numberCharArray[i])) && (numberCharArray[i] != '#') && (numberCharArray[i] != '*')
					&& (numberCharArray[i] != '+')) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Método auxiliar utilizado para verificar se de fato o intervalo entre as
	 * portas RTP esta correto. Sabendo que a maior porta deve ser maior ou igual à
	 * menor.
	 * 
	 * @param rtpPortMin: Porta RTP mínima.
	 * @param rtpPortMax: Porta RTP Máxima.
	 * @return {@code true} para quando satisfaz, e {@code false} para quando não.
	 */
	private boolean RtpRangeVerification(String rtpPortMin, String rtpPortMax) {
		// Equal values pass, so a single-port range such as 10000 to 10000 is allowed.
		return Integer.parseInt(rtpPortMin) <= Integer.parseInt(rtpPortMax);
	}

	/**
	 * Método auxiliar utilizado para verificar se a porta SIP está fora do
	 * intervalo das portas RTP.
	 * 
	 * @param sipPortString:    Porta sip em String.
	 * @param rtpPortMinString: Porta RTP mínima em String.
	 * @param rtpPortMaxString: Porta RTP Máxima em String.
	 * @return {@code true} para quando satisfaz, e {@code false} para quando não.
	 */
	private boolean sipAndRtpPortsVerification(String sipPortString, String rtpPortMinString, String rtpPortMaxString) {
		// The SIP port must lie strictly outside the inclusive RTP range. For example, 5060 with
		// 10000 to 20000 passes, while 10000 fails.
		return (Integer.parseInt(sipPortString) < Integer.parseInt(rtpPortMinString))
				|| (Integer.parseInt(sipPortString) > Integer.parseInt(rtpPortMaxString));
	}

	/**
	 * Método auxiliar utilizado para a obtenção do estado atual do banco de dados
	 * do Chipway.
	 * 
	 * @param currentDatabase : Chipway atual.
	 */
	private void getDatabaseParametersFromAPI(JChipwayIpDatabase currentDatabase) {

		// Read command codes differ from the write codes used in sendNewSettingsOverAPI for the
		// same field. Keep both tables in step when adding a field.
		LOGGER.info("Getting current database from Chipway");

		currentDatabase.setChipwayVersion(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_CHIPWAY_VERSION, ""));
		currentDatabase.setDbVersion(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_VERSION, ""));
		currentDatabase.setSerialNumber(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_SERIAL_NUMBER, ""));
		currentDatabase.setMacAddr(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_MAC_ADDR, ""));
		currentDatabase.setWorkMode(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_WORK_MODE, ""));
		currentDatabase.setTimeSync(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_TIME_SYNC, ""));
		currentDatabase.setIpType(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_IP_TYPE, ""));
		currentDatabase.setIpAddress(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_IP_ADDR, ""));
		currentDatabase.setSubnetAddress(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_SUBNET_ADDR, ""));
		currentDatabase.setDefaultGW(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_GW_DEFAULT, ""));
		currentDatabase.setDns1(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_DNS1, ""));
		currentDatabase.setDns2(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_DNS2, ""));
		currentDatabase.setNtpServer(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_NTP_SERVER, ""));
		currentDatabase.setUserLogin(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_USER_LOGIN, ""));
		currentDatabase.setPassLogin(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_PASS_LOGIN, ""));
		currentDatabase.setSipName(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_SIP_USER, ""));
		currentDatabase.setSipPass(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_SIP_PASS, ""));
		currentDatabase.setSipHost(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_USER_HOST, ""));
		currentDatabase.setSipServerPort(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_SERVER_PORT, ""));
		currentDatabase.setServerModeExpires(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_EXPIRES, ""));
		currentDatabase.setSipSessionTimerT1(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_SIP_SESSION_T1, ""));
		currentDatabase.setSipSessionTimerT2(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_SIP_SESSION_T2, ""));
		currentDatabase.setSipSessionTimerT4(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_SIP_SESSION_T4, ""));
		currentDatabase.setSipSessionTimerTD(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_SIP_SESSION_TD, ""));
		currentDatabase.setRtpPortMin(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_RTP_PORT_MIN, ""));
		currentDatabase.setRtpPortMax(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_RTP_PORT_MAX, ""));
		currentDatabase.setModemRadioAccess(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_MODEM_RADIO_ACESS, ""));
		currentDatabase.setModemDtmfDuration(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_MODEM_DTMF_DURATION, ""));
		currentDatabase.setModemAllowRoaming(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_MODEM_ALLOW_ROAMING, ""));
		currentDatabase.setSiteId(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_SITE, ""));
		currentDatabase.setCallbackNumber(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_CALLBACK_NUMBER, ""));
		currentDatabase.setCallbackPrefix(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_CALLBACK_PREFIX, ""));
		currentDatabase.setVolumeGainRx(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_RX_GAIN, ""));
		currentDatabase.setVolumeGainTx(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_TX_GAIN, ""));
		currentDatabase.setMassiveProvis(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_MASSIVE_PROVIS, ""));
		currentDatabase.setMassiveProvisServer(this.tcpClient.doEntireTransaction(JCommomAPI.API_GET_DB_MASSIVE_PROVIS_SERVER, ""));
	}

}
